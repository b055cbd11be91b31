/*
 * Handles the control document in two independent steps: it reports auth_url first, then
 * dispatches the channel's action message. Each step has its own try block, so a parse error in
 * one step is logged and does not stop the other. A document with neither key produces no
 * callback.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.logging.AppLog;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class PlayerControlResponseListener implements Response.Listener<JSONObject> {

  final PlayerControl owner;
  final PlayerControl.PlayerControlCallback callback;

  PlayerControlResponseListener(PlayerControl owner, PlayerControl.PlayerControlCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onResponse(JSONObject response) {
    if (response.has("auth_url")) {
      try {
        String url = response.getString("auth_url");
        if(callback != null) {
          // When both keys are present, onAuthUrl runs before any action callback.
          callback.onAuthUrl(url);
        }
      } catch (JSONException exc) {
        AppLog.logErrorWithException(PlayerControl.TAG, "Error getting auth_url from player control service", exc);
      }
    }

    if (response.has(owner.channel)) {
      try {
        JSONObject message = response.getJSONObject(owner.channel);
        owner.dispatchAction(message, callback);
      } catch (JSONException exc) {
        AppLog.logErrorWithException(PlayerControl.TAG, "Error parsing app version message from player control service", exc);
      }
    }
  }
}
