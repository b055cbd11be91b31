/*
 * Lazily created singleton that obtains a client-credentials bearer token and caches it together
 * with its expiry time. Asynchronous callers go through getToken, which runs on one private worker
 * thread. Blocking callers use hasToken and fetchToken directly. Every read and write of token and
 * expiresAt is synchronized on the instance. The network call in requestToken therefore holds the
 * lock, and other threads asking for headers wait until it finishes. After a 401, callers pass
 * back the headers they sent, so the token is dropped only if no other request has already
 * refreshed it.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.AppConfig;
import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.remote.AuthResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Holds the bearer token that catalog requests and downloads carry, fetched from AppConfig.tokenUrl
public class AuthManager {
  static final String TAG = "AuthManager";

  private static AuthManager instance;
  /**
   * A single thread means queued getToken calls run one at a time, so several callers waiting for
   * a missing token trigger one request, and the later ones find the fresh token.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  private String token;
  /**
   * Absolute expiry time in epoch milliseconds; 0 means there is no token.
   */
  private long expiresAt;

  public interface TokenListener {
    void onToken(String token);

    void onTokenError(String message, Throwable exc);
  }

  public static synchronized AuthManager getInstance() {
    if (instance == null) {
      instance = new AuthManager();
    }
    return instance;
  }

  public synchronized boolean hasToken() {
    // Compared with the current time on every call, so a token becomes invalid exactly at
    // expiresAt without any timer.
    return token != null && System.currentTimeMillis() < expiresAt;
  }

  // Blocking; on failure no token is held
  public void fetchToken() {
    try {
      requestToken();
    } catch (IOException | RuntimeException exc) {
      AppLog.logErrorWithException(TAG, "Error fetching auth token", exc);
    }
  }

  // Calls the listener on a background thread, with the held token or a newly fetched one
  public void getToken(final TokenListener listener) {
    executor.execute(() -> {
      String current;
      try {
        // validToken is synchronized, so the check and the request happen under one lock hold.
        current = validToken();
      } catch (IOException | RuntimeException exc) {
        listener.onTokenError("Error fetching auth token: " + exc.getMessage(), exc);
        return;
      }
      // Called outside the try block, so an exception thrown by the listener is not reported back
      // to it as a token error.
      listener.onToken(current);
    });
  }

  public synchronized Map<String, String> getAuthHeaders() {
    Map<String, String> headers = new HashMap<>();
    // With no token the map is empty, and requests then go out without an Authorization header.
    if (token != null) {
      headers.put("Authorization", "Bearer " + token);
    }
    return headers;
  }

  public synchronized void clearToken() {
    token = null;
    expiresAt = 0;
  }

  // After a 401: clears the token only while it is still the one that the refused request carried
  synchronized void clearToken(Map<String, String> sentHeaders) {
    // Map equality compares entries. For example, if the request sent "Bearer a" and another
    // thread has meanwhile stored token b, the maps differ and the newer token is kept.
    if (sentHeaders.equals(getAuthHeaders())) {
      clearToken();
    }
  }

  private synchronized String validToken() throws IOException {
    return hasToken() ? token : requestToken();
  }

  private synchronized String requestToken() throws IOException {
    // The client identifies itself by the app's package name, URL-encoded into the form body.
    String form = "grant_type=client_credentials&client_id="
      + URLEncoder.encode(ChoirApplication.getAppContext().getPackageName(), "UTF-8");
    HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.tokenUrl).openConnection();
    try {
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setConnectTimeout(10 * 1000);
      connection.setReadTimeout(10 * 1000);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(form.getBytes("UTF-8"));
      }
      // Any status other than 200 is turned into an IOException, so callers handle HTTP and
      // network failures the same way.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("Token request failed with HTTP " + connection.getResponseCode());
      }
      AuthResponse response;
      try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
        response = new Gson().fromJson(reader, AuthResponse.class);
      }
      // A null response comes from Gson when the body is empty.
      if (response == null || response.access_token == null) {
        throw new IOException("Token response holds no access_token");
      }
      token = response.access_token;
      // expires_in is a decimal string of seconds; for example "3600" gives now + 3,600,000 ms. A
      // malformed value throws NumberFormatException and a missing one throws
      // NullPointerException, and both reach the callers' RuntimeException handlers.
      expiresAt = System.currentTimeMillis() + Long.parseLong(response.expires_in.trim()) * 1000;
      return token;
    } finally {
      // The connection is disconnected on every path, including the thrown IOExceptions.
      connection.disconnect();
    }
  }
}
