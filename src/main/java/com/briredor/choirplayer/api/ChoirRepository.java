/*
 * Talks to the choir server's token endpoint and JSON API through a shared request queue, keeping
 * session state in a PortalStateStore. login trades a user name and password for access and
 * refresh tokens and saves them. fetchGroups and fetchSongs send the saved access token as a
 * bearer header. When the store reports the session expired, each fetch first runs refreshToken
 * and, if that succeeds, calls itself again. Every outcome reaches the caller once through a
 * callback, with a null message on success and a null result on failure.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.AppConfig;
import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.network.model.ChoirGroup;
import com.briredor.choirplayer.network.model.ChoirSong;
import com.briredor.choirplayer.network.model.ConnectLoginResponse;
import com.briredor.choirplayer.presentation.PortalStateStore;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class ChoirRepository {
  private static ChoirRepository instance;
  private PortalStateStore auth;
  private NetworkManager requestQueue;

  public interface AuthCallback {
    void onResult(boolean success, String message);
  }

  public interface SongsCallback {
    void onSongsResult(ChoirSong[] songs, String message);
  }

  public interface GroupsCallback {
    void onGroupsResult(ChoirGroup[] groups, String message);
  }

  private interface RefreshCallback {
    void onResult(boolean success, String message);
  }

  public ChoirRepository(PortalStateStore auth, NetworkManager requestQueue) {
    this.auth = auth;
    this.requestQueue = requestQueue;
  }

  /**
   * Lazily builds one shared instance from the store and queue singletons. It is synchronized so
   * that two concurrent first calls cannot each create one.
   */
  public static synchronized ChoirRepository getInstance() {
    if (instance == null) {
      instance = new ChoirRepository(PortalStateStore.getInstance(), NetworkManager.getInstance(ChoirApplication.getAppContext()));
    }
    return instance;
  }

  /**
   * Sends a form-encoded password-grant POST. The params map becomes the request body through
   * GsonRequest.getParams, and the header tells the server how to read it.
   */
  public void login(final String userName, final String password, final AuthCallback authCallback) {
    Map<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/x-www-form-urlencoded");

    Map<String, String> params = new HashMap<>();
    params.put("username", userName);
    params.put("password", password);
    params.put("grant_type", "password");
    params.put("scope", "offline_access");
    params.put("client_id", "YOUR_CLIENT_ID");

    GsonRequest<ConnectLoginResponse> request = new GsonRequest<>(
      Request.Method.POST,
      AppConfig.SERVER + "/connect/token",
      ConnectLoginResponse.class,
      headers,
      params,
      response -> {
        // The session and refresh token are set before save persists them, and only then is the
        // caller told of success. The user name is stored through setAuthToken.
        auth.setAuthToken(userName);
        auth.startSession(response.access_token, response.expires_in);
        auth.setRefreshToken(response.refresh_token);
        auth.save();
        authCallback.onResult(true, null);
      },
      error -> authCallback.onResult(false, "Error logging in"));

    requestQueue.addToRequestQueue(request);
  }

  public void fetchGroups(final GroupsCallback groupsCallback) {
    // An expired session is refreshed before any request is sent. The return keeps this call from
    // also sending a request with the old token, because the retry inside the callback does that
    // work.
    if (auth.isExpired()) {
      refreshToken((success, message) -> {
        if (success) {
          fetchGroups(groupsCallback);
        } else {
          groupsCallback.onGroupsResult(null, "Couldn't authenticate with API");
        }
      });
      return;
    }

    Map<String, String> headers = new HashMap<>();
    // The bearer value is read here, after any refresh has run, so a retried call carries the new
    // session id.
    headers.put("Authorization", "Bearer " + auth.getSessionId());

    GsonRequest<ChoirGroup[]> request = new GsonRequest<>(
      AppConfig.SERVER + "/api/groups",
      ChoirGroup[].class,
      headers,
      groups -> groupsCallback.onGroupsResult(groups, null),
      error -> groupsCallback.onGroupsResult(null, "Error fetching groups"));

    requestQueue.addToRequestQueue(request);
  }

  public void fetchSongs(final SongsCallback songsCallback) {
    if (auth.isExpired()) {
      refreshToken((success, message) -> {
        if (success) {
          fetchSongs(songsCallback);
        } else {
          songsCallback.onSongsResult(null, "Couldn't auth with refresh token");
        }
      });
      return;
    }

    Map<String, String> headers = new HashMap<>();
    headers.put("Authorization", "Bearer " + auth.getSessionId());

    GsonRequest<ChoirSong[]> request = new GsonRequest<>(
      AppConfig.SERVER + "/api/songs",
      ChoirSong[].class,
      headers,
      songs -> songsCallback.onSongsResult(songs, null),
      error -> songsCallback.onSongsResult(null, "Error fetching Songs"));

    requestQueue.addToRequestQueue(request);
  }

  /**
   * Uses the stored refresh token to get a new access token from the same endpoint as login. With
   * no authenticated user it fails at once and makes no network call. Only the session is
   * restarted from the response; the stored refresh token is left as it was.
   */
  private void refreshToken(final RefreshCallback refreshCallback) {
    if (!auth.isAuthenticated()) {
      refreshCallback.onResult(false, "No logged in user");
      return;
    }

    Map<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/x-www-form-urlencoded");

    Map<String, String> params = new HashMap<>();
    params.put("refresh_token", auth.getRefreshToken());
    params.put("grant_type", "refresh_token");
    params.put("scope", "offline_access");
    params.put("client_id", "YOUR_CLIENT_ID");

    GsonRequest<ConnectLoginResponse> request = new GsonRequest<>(
      Request.Method.POST,
      AppConfig.SERVER + "/connect/token",
      ConnectLoginResponse.class,
      headers,
      params,
      response -> {
        auth.startSession(response.access_token, response.expires_in);
        auth.save();
        refreshCallback.onResult(true, null);
      },
      error -> refreshCallback.onResult(false, "Error getting refresh token"));

    requestQueue.addToRequestQueue(request);
  }
}
