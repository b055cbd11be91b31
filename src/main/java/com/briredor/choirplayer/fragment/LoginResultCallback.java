/*
 * Applies the outcome of a LoginManager login to a LoginFragment's views, and restores the submit
 * button in both branches.
 */
package com.briredor.choirplayer.fragment;

import android.view.View;

import com.briredor.choirplayer.api.LoginManager;
import com.briredor.choirplayers.R;

class LoginResultCallback implements LoginManager.LoginCallback {


    final LoginFragment loginFragment;

    LoginResultCallback(LoginFragment fragment) {
        loginFragment = fragment;
    }

    @Override
    public void onError(String message) {
        // A null or empty message becomes a generic retry prompt, so the message view is never
        // shown blank.
        if (message == null || message.length() < 1) {
            message = "Error during log in, please try again";
        }
        loginFragment.messageView.setText(message);
        loginFragment.messageView.setVisibility(View.VISIBLE);
        loginFragment.submitButton.setEnabled(true);
        loginFragment.submitButton.setText(R.string.login);
    }

    @Override
    public void onSuccess(String username) {
        // The user is stored before the host is notified, so the host can already read it inside
        // onLoggedIn().
        loginFragment.accountStore.setLoggedInUser(username);
        loginFragment.messageView.setVisibility(View.GONE);
        loginFragment.notifyLoginListener();
        loginFragment.submitButton.setEnabled(true);
        loginFragment.submitButton.setText(R.string.login);
    }
}
