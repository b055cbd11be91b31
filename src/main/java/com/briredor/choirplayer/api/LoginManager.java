/*
 * Logs a user in with a GET to an endpoint that is only known after the player control service has
 * been asked for it. When no endpoint is set yet, login hands off to PlayerControl through a
 * PendingLogin. That PendingLogin stores the endpoint and calls login again. The response and
 * error listeners post their results to a main-looper handler, so LoginCallback runs on the main
 * thread.
 */
package com.briredor.choirplayer.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.network.model.LoginResponse;
import com.android.volley.DefaultRetryPolicy;

public class LoginManager {

  public static final String TAG = "LoginManager";

  /**
   * Static and shared by all instances. In this code it is set only by PendingLogin, when the
   * control service returns an auth URL.
   */
  public static String endpointUrl;

  private NetworkManager requestQueue;

  private static LoginManager instance;

  public static synchronized LoginManager getInstance() {
    if (instance == null) {
      instance = new LoginManager(NetworkManager.getInstance(ChoirApplication.getAppContext()));
    }
    return instance;
  }

  public LoginManager(NetworkManager requestQueue) {
    this.requestQueue = requestQueue;
  }

  public void login(final String username, final String password, final LoginCallback callback) {
    if(endpointUrl == null) {
      AppLog.logInfo(TAG, "Login endpoint not set yet, calling PlayerControl to get endpoint");
      // No request is sent on this path. The user name, password and callback are carried in
      // PendingLogin so the same login can be repeated once the URL arrives.
      PlayerControl.getInstance().fetchInfo(new PendingLogin(this, callback, username, password));
      return;
    }

    Handler delivery = new Handler(Looper.getMainLooper());
    String url = buildLoginUrl(username, password);
    GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(
      url,
      LoginResponse.class,
      null, // headers
      new LoginResponseListener(this, username, callback, delivery), // listener
      new LoginErrorListener(this, callback, delivery)); // error handler
    // Gives each attempt a ten-second timeout, with Volley's default retry count and backoff
    // multiplier.
    request.setRetryPolicy(new DefaultRetryPolicy(
      10 * 1000, // milliseconds
      DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // retry requests
      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    requestQueue.addToRequestQueue(request);
  }

  /**
   * Example: when the response has user.data.display_name equal to "", the name is empty, so the
   * username is returned.
   */
  String pickDisplayName(LoginResponse response, String username) {
    // Prefer the display name from the response, falling back to the username
    if (response.user != null
      && response.user.data != null
      && response.user.data.display_name != null
      && !"".equals(response.user.data.display_name)) {
      return response.user.data.display_name;
    }
    return username;
  }

  private String buildLoginUrl(String username, String password) {
    StringBuilder builder = new StringBuilder();
    // Uses & when the endpoint already has a query string and ? otherwise. For example, an
    // endpoint ending in ?a=1 becomes ?a=1&username64=...
    builder.append(endpointUrl).append(endpointUrl.contains("?") ? "&" : "?");
    builder.append("username64=").append(encodeParam(username));
    builder.append("&password64=").append(encodeParam(password));
    return builder.toString();
  }

  private String encodeParam(String param) {
    // The value is Base64 encoded, then URI encoded, because Base64 output can contain +, / and =
    // and, with the DEFAULT flag, a trailing newline. getBytes uses the platform default charset.
    return Uri.encode(Base64.encodeToString(param.getBytes(), Base64.DEFAULT));
  }

  public interface LoginCallback {
    void onSuccess(String displayName);

    void onError(String message);
  }
}
