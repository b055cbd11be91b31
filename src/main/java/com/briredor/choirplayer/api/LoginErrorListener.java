/*
 * Volley error listener for the login request. It logs the failure, then posts an
 * ErrorDeliveryRunnable to the handler so that the callback's onError runs on that handler's
 * thread. LoginManager sets that handler to the main looper.
 */
package com.briredor.choirplayer.api;

import android.os.Handler;

import com.briredor.choirplayer.logging.AppLog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginErrorListener implements Response.ErrorListener {

  final LoginManager owner;
  final LoginManager.LoginCallback callback;
  final Handler handler;

  LoginErrorListener(LoginManager owner, LoginManager.LoginCallback callback, Handler handler) {
    this.owner = owner;
    this.callback = callback;
    this.handler = handler;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    AppLog.logErrorWithException(LoginManager.TAG, "Error during log in attempt", error);
    // With no callback, the error is only logged.
    if(callback != null) {
      handler.post(new ErrorDeliveryRunnable(this, error));
    }
  }
}
