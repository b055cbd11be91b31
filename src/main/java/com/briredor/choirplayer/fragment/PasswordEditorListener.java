/*
 * Handles the keyboard GO action on the password field by submitting the login when the form
 * allows it.
 */
package com.briredor.choirplayer.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PasswordEditorListener implements TextView.OnEditorActionListener {

    final LoginFragment loginFragment;

    PasswordEditorListener(LoginFragment fragment) {
        loginFragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Submit state is recomputed first, so GO submits only when both fields are non-empty. GO
        // is consumed even when nothing is sent.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            loginFragment.updateSubmitEnabled();
            if (loginFragment.submitButton.isEnabled()) {
                loginFragment.submitLogin();
            }
            return true;
        }
        return false;
    }

}
