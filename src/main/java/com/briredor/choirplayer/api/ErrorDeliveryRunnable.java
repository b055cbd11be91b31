/*
 * Passes a Volley error's message to the login callback held by its LoginErrorListener, on
 * whichever thread runs the handler it is posted to.
 */
package com.briredor.choirplayer.api;

import com.android.volley.VolleyError;

class ErrorDeliveryRunnable implements Runnable {

  final LoginErrorListener outer;
  final VolleyError error;

  ErrorDeliveryRunnable(LoginErrorListener outer, VolleyError error) {
    this.outer = outer;
    this.error = error;
  }

  @Override
  public void run() {
    outer.callback.onError(error.getMessage());
  }
}
