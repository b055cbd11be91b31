/*
 * One watcher instance can serve both login fields, since only afterTextChanged acts and it reads
 * nothing from the edit; the other two callbacks are empty.
 */
package com.briredor.choirplayer.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes LoginFragment's submit button whenever the username or password text changes.
 */
class LoginInputWatcher implements TextWatcher {

    final LoginFragment loginFragment;

    LoginInputWatcher(LoginFragment fragment) {
        loginFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after the text has changed, so the field already holds the new value when the
        // fragment recomputes.
        loginFragment.updateSubmitEnabled();
    }
}
