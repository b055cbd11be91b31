package com.briredor.choirplayer.api;

class TokenDeliveryRunnable implements Runnable {

  final LoginResponseListener outer;
  final String token;

  TokenDeliveryRunnable(LoginResponseListener outer, String token) {
    this.outer = outer;
    this.token = token;
  }

  @Override
  public void run() {
    outer.callback.onSuccess(token);
  }
}
