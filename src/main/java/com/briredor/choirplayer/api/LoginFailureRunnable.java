/*
 * Runs on the delivery handler when the server answered but the status was not ok. It logs the
 * status and error fields, then passes the server's error text to the login callback.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.network.model.LoginResponse;

class LoginFailureRunnable implements Runnable {

  final LoginResponseListener outer;
  final LoginResponse response;

  LoginFailureRunnable(LoginResponseListener outer, LoginResponse response) {
    this.outer = outer;
    this.response = response;
  }

  @Override
  public void run() {
    AppLog.logInfo(LoginManager.TAG, "Log in attempt failed: " + response.status + " " + response.error);
    outer.callback.onError(response.error);
  }
}
