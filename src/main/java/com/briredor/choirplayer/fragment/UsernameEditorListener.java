/*
 * Moves focus from the username field to the password field on the keyboard NEXT action.
 */
package com.briredor.choirplayer.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class UsernameEditorListener implements TextView.OnEditorActionListener {

    final LoginFragment loginFragment;

    UsernameEditorListener(LoginFragment fragment) {
        loginFragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only NEXT is consumed. Returning false for any other action leaves it to the editor's
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            loginFragment.passwordInput.requestFocus();
            return true;
        }
        return false;
    }

}
