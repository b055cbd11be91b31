/*
 * Fetches a JSON control document from the configured base URL and turns it into callbacks. The
 * response listener reports any auth_url. It then looks for an object named after the channel,
 * which getInstance sets to "release", and passes that object to dispatchAction. Request failures
 * go to the error listener, and a missing or unknown action produces no callback.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.AppConfig;
import com.briredor.choirplayer.ChoirApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerControl {
  private static final String baseUrl = AppConfig.BASE_URL;
  private static PlayerControl instance;

  static final String TAG = PlayerControl.class.getSimpleName();

  private NetworkManager requestQueue;
  /**
   * Package-visible so the response listener can pick out the object for this channel.
   */
  String channel;

  public interface PlayerControlCallback {
    void onError(String message);
    void onShowMessage(String message, String data);
    void onAuthUrl(String authUrl);
    void onForceUpgrade(String message, String upgradeUrl);
  }

  public PlayerControl(String channel, NetworkManager requestQueue) {
    this.channel = channel;
    this.requestQueue = requestQueue;
  }

  public static synchronized PlayerControl getInstance() {
    if (instance == null) {
      instance = new PlayerControl("release", NetworkManager.getInstance(ChoirApplication.getAppContext()));
    }
    return instance;
  }

  public void fetchInfo(PlayerControlCallback callback) {
    JsonObjectRequest request = new JsonObjectRequest(
      Request.Method.GET,
      baseUrl,
      null,
      new PlayerControlResponseListener(this, callback),
      new PlayerControlErrorListener(this, callback));
    // Gives each attempt a ten-second timeout with Volley's default retries and backoff, the same
    // as the login request.
    request.setRetryPolicy(new DefaultRetryPolicy(
      10 * 1000, // milliseconds
      DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // retry requests
      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    requestQueue.addToRequestQueue(request);
  }

  /**
   * Only force_upgrade and show_message, in any letter case, lead to a callback; any other action
   * is ignored. A missing msg1 or msg2 is passed as null. Example:
   * {"action":"SHOW_MESSAGE","msg1":"Hi"} calls onShowMessage("Hi", null). A JSONException thrown
   * here is caught and logged by the response listener.
   */
  final void dispatchAction(JSONObject message, PlayerControlCallback callback) throws JSONException {
    if (!message.has("action")) return;
    String action = message.getString("action");
    if (!"force_upgrade".equalsIgnoreCase(action) && !"show_message".equalsIgnoreCase(action)) {
      return;
    }

    String msg1 = null, msg2 = null;
    if (message.has("msg1")) msg1 = message.getString("msg1");
    if (message.has("msg2")) msg2 = message.getString("msg2");

    if ("force_upgrade".equalsIgnoreCase(action)) {
      callback.onForceUpgrade(msg1, msg2);
    } else if ("show_message".equalsIgnoreCase(action)) {
      callback.onShowMessage(msg1, msg2);
    }
  }
}
