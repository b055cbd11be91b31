/*
 * Forwards a failed control request to the callback as the Volley error's message, which may be
 * null. It calls back directly instead of posting to a handler. With a null callback, the error is
 * dropped.
 */
package com.briredor.choirplayer.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PlayerControlErrorListener implements Response.ErrorListener {

  final PlayerControl owner;
  final PlayerControl.PlayerControlCallback callback;

  PlayerControlErrorListener(PlayerControl owner, PlayerControl.PlayerControlCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    if(callback != null) {
      callback.onError(error.getMessage());
    }
  }
}
