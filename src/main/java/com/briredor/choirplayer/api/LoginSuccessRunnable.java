/*
 * Delivers the display name captured at construction to outer.callback.onSuccess whenever run is
 * called.
 */
package com.briredor.choirplayer.api;

class LoginSuccessRunnable implements Runnable {

  final LoginResponseListener outer;
  final String displayName;

  LoginSuccessRunnable(LoginResponseListener outer, String displayName) {
    this.outer = outer;
    this.displayName = displayName;
  }

  @Override
  public void run() {
    outer.callback.onSuccess(displayName);
  }
}
