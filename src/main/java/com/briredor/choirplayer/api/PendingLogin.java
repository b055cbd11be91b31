/*
 * Holds a login that had to wait for the endpoint URL. PlayerControl calls it back, and when an
 * auth URL arrives it stores it in LoginManager.endpointUrl. It then repeats the login with the
 * saved credentials and callback. The message and upgrade callbacks are ignored because only the
 * URL matters here.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.logging.AppLog;

class PendingLogin implements PlayerControl.PlayerControlCallback {

  final LoginManager owner;
  final LoginManager.LoginCallback callback;
  final String username;
  final String password;

  PendingLogin(LoginManager owner, LoginManager.LoginCallback callback, String username, String password) {
    this.owner = owner;
    this.callback = callback;
    this.username = username;
    this.password = password;
  }

  @Override
  public void onError(String message) {
    AppLog.logError(LoginManager.TAG, "Login endpoint not set prior to trying to log in: " + message);
    if(callback != null) {
      callback.onError("Login endpoint not set prior to trying to log in");
    }
  }

  @Override
  public void onShowMessage(String msg1, String msg2) {
    // ignore
  }

  @Override
  public void onForceUpgrade(String msg1, String msg2) {
    // ignore
  }

  @Override
  public void onAuthUrl(String url) {
    if (url != null) {
      // The URL is set before login is called, so the repeated call takes the request path instead
      // of asking PlayerControl again.
      LoginManager.endpointUrl = url;
      owner.login(username, password, callback);
    }
  }
}
