/*
 * Receives the parsed login response and decides success by the status field alone, compared with
 * "ok" while ignoring case. On success it asks LoginManager for a display name and posts a
 * LoginSuccessRunnable. Otherwise it posts a LoginFailureRunnable. With a null callback, nothing
 * is posted.
 */
package com.briredor.choirplayer.api;

import android.os.Handler;

import com.briredor.choirplayer.network.model.LoginResponse;
import com.android.volley.Response;

class LoginResponseListener implements Response.Listener<LoginResponse> {

  final LoginManager owner;
  final String username;
  final LoginManager.LoginCallback callback;
  final Handler handler;

  LoginResponseListener(LoginManager owner, String username, LoginManager.LoginCallback callback, Handler handler) {
    this.owner = owner;
    this.username = username;
    this.callback = callback;
    this.handler = handler;
  }

  @Override
  public void onResponse(LoginResponse response) {
    if ("ok".equalsIgnoreCase(response.status)) {
      String displayName = owner.pickDisplayName(response, username);
      if(callback != null) {
        handler.post(new LoginSuccessRunnable(this, displayName));
      }
    } else {
      if(callback != null) {
        handler.post(new LoginFailureRunnable(this, response));
      }
    }
  }
}
