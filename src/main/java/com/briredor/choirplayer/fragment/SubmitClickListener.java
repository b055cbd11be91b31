/*
 * Starts a login on the owning LoginFragment each time the submit button is clicked.
 */
package com.briredor.choirplayer.fragment;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final LoginFragment loginFragment;

    SubmitClickListener(LoginFragment fragment) {
        loginFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        loginFragment.submitLogin();
    }

}
