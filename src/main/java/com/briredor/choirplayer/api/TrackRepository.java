/*
 * Singleton client for the remote track catalog, built on the shared Volley queue and the
 * AuthManager token. Each asynchronous request first enqueues its callback under a key. Only the
 * call that enqueue accepts fetches a token and sends the HTTP request, and the response is fanned
 * out to every callback collected under that key. A 401 clears the token, but only if it is still
 * the one that was sent, and then retries with a fresh one up to a fixed limit. The blocking
 * methods use HttpURLConnection with the same token handling. Successful list loads are processed
 * and cached in trackList, and other loads link their tracks against that cached list.
 */
package com.briredor.choirplayer.api;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.briredor.choirplayer.AppConfig;
import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.remote.BundleDTO;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.model.remote.TrackListDTO;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Remote catalog: the track list, track details by URL and lookups by product id. Concurrent
// requests for the same thing share one server call (KeyedQueue); results arrive on the main thread.
public class TrackRepository extends KeyedQueue {

  static final String TAG = "TrackRepository";
  static final String TRACK_LIST_KEY = "getTrackListAsync";
  static final String TRACK_BY_URL_KEY = "getTrackByUrlAsync";

  private static TrackRepository instance;

  /**
   * Package-visible so that helper callbacks such as ProductTrackLoader can post to the main
   * thread.
   */
  final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final NetworkManager network;
  private final AuthManager auth;
  // The last list loaded; store lists use it unless a reload is forced
  private volatile TrackListDTO trackList;
  // One copy of each track loaded by URL, so that a purchase set on it reaches every screen showing it
  private final Map<String, TrackDTO> tracksByUrl = new ConcurrentHashMap<>();

  public interface TrackCallback {
    void onTrack(TrackDTO track);

    void onError(String message);
  }

  public interface TrackListLoadCallback {
    void onTrackList(TrackListDTO trackList);

    void onError(String message);
  }

  public interface BundleCallback {
    void onBundle(BundleDTO bundle);

    void onTrack(TrackDTO track);

    void onError(String message);
  }

  public interface ProductsCallback {
    void onProducts(List<Product> products);

    void onError(String message);
  }

  public interface SubGroupsCallback {
    void onSubGroups(List<String> subGroups);

    void onError(String message);
  }

  public interface BundleResultCallback {
    void onBundle(BundleDTO bundle);

    void onError(String message);
  }

  public interface TracksCallback {
    void onTracks(List<TrackDTO> tracks);
  }

  private TrackRepository(NetworkManager network, AuthManager auth) {
    this.network = network;
    this.auth = auth;
  }

  public static synchronized TrackRepository getInstance() {
    if (instance == null) {
      instance = new TrackRepository(NetworkManager.getInstance(ChoirApplication.getAppContext()), AuthManager.getInstance());
    }
    return instance;
  }

  public void requestTrackList(TrackListLoadCallback callback) {
    if (enqueue(TRACK_LIST_KEY, callback)) {
      // Only the call that enqueue accepts starts a token fetch; the 0 means no token refetch has
      // happened yet.
      auth.getToken(new ReloadTrackListAuthCallback(this, 0));
    }
  }

  // requestId counts the token refetches after a 401
  void fetchTrackList(final int requestId) {
    // The headers are captured before sending so that, on a 401, clearToken can tell whether this
    // exact token is still current.
    final Map<String, String> headers = auth.getAuthHeaders();
    send(new GsonRequest<>(AppConfig.trackListUrl, TrackListDTO.class, headers,
      list -> {
        // The list is cached and processed before the callbacks run, so they and any later cached
        // reads see the processed list.
        setTrackList(list);
        // The double cast reinterprets the queued callbacks as list callbacks; it is unchecked.
        for (TrackListLoadCallback callback : (List<TrackListLoadCallback>) (List) takeAll(TRACK_LIST_KEY)) {
          callback.onTrackList(list);
        }
      },
      error -> {
        // Only one refetch is allowed: a 401 on attempt 0 retries with requestId 1, and a second
        // 401 falls through to the error path.
        if (isAuthError(error) && requestId < 1) {
          auth.clearToken(headers);
          auth.getToken(new ReloadTrackListAuthCallback(this, requestId + 1));
          return;
        }
        AppLog.logError(TAG, "Error loading track list: " + errorMessage(error));
        for (TrackListLoadCallback callback : (List<TrackListLoadCallback>) (List) takeAll(TRACK_LIST_KEY)) {
          callback.onError(errorMessage(error));
        }
      }));
  }

  public void requestTrackByUrl(String url, TrackCallback callback) {
    if (enqueue(TRACK_BY_URL_KEY + url, callback)) {
      auth.getToken(new TrackByUrlAuthCallback(this, url, 0, BillingManager.Priority.HIGH));
    }
  }

  // Loads the track, then its product info; retries counts the attempts made so far
  void fetchTrackByUrl(final int retries, final BillingManager.Priority priority, final String url) {
    final Map<String, String> headers = auth.getAuthHeaders();
    send(new GsonRequest<>(url, TrackDTO.class, headers,
      loaded -> {
        // The first copy stored for a URL is kept. A later load of the same URL returns the
        // existing object and discards the newly parsed one.
        TrackDTO track = tracksByUrl.computeIfAbsent(url, key -> loaded);
        // Linking uses whatever list is cached right now; if no list has loaded yet, nothing is
        // linked.
        linkBundles(track);
        // Loading the track is not the end: the callbacks waiting under this URL are answered only
        // after the product query, through TrackUrlRetryCallback.
        BillingManager.getInstance().queueProductQuery(track, priority, new TrackUrlRetryCallback(this, url, track, retries, priority));
      },
      error -> {
        // Allows up to three token refetches for a track: retries 0, 1 and 2 retry, and a 401 at 3
        // reports the error.
        if (isAuthError(error) && retries < 3) {
          auth.clearToken(headers);
          auth.getToken(new TrackByUrlAuthCallback(this, url, retries + 1, priority));
          return;
        }
        AppLog.logError(TAG, "Error loading track " + url + ": " + errorMessage(error));
        for (TrackCallback callback : takePendingCallbacks(TRACK_BY_URL_KEY + url)) {
          callback.onError(errorMessage(error));
        }
      }));
  }

  List<TrackCallback> takePendingCallbacks(String key) {
    return (List<TrackCallback>) (List) takeAll(key);
  }

  /**
   * Both overloads go through the full list request, even when a list is already cached.
   */
  public void loadTrackByProductId(String productId, TrackCallback callback) {
    requestTrackList(new ProductTrackLoader(this, productId, callback));
  }

  public void loadTrackByProductId(String sku, BundleCallback callback) {
    requestTrackList(new ProductLookupCallback(this, sku, callback));
  }

  // Blocking: the full track for a product id, or null
  public TrackDTO findTrackByProductId(String productId) {
    // The volatile field is read once into a local, so a concurrent setTrackList cannot swap the
    // list partway through the scan.
    TrackListDTO list = trackList;
    if (list == null) {
      // Blocking network call. On Android's main thread it throws NetworkOnMainThreadException,
      // which getSync catches and turns into null.
      list = getSync(AppConfig.trackListUrl, TrackListDTO.class);
      if (list == null) {
        return null;
      }
      setTrackList(list);
    }
    for (TrackDTO track : list.getTrackDTOs()) {
      if (productId.equals(track.getProductId())) {
        // The first matching product ends the search, even when that entry has no URL.
        return track.getTrackURL() == null ? null : getTrackByUrl(track.getTrackURL());
      }
    }
    return null;
  }

  // Blocking: the full track at the URL, or null
  public TrackDTO getTrackByUrl(String url) {
    // Unlike fetchTrackByUrl, this bypasses tracksByUrl, so each call returns a new object.
    TrackDTO track = getSync(url, TrackDTO.class);
    if (track != null) {
      linkBundles(track);
    }
    return track;
  }

  public void loadSubGroups(final String group, final SubGroupsCallback callback, boolean force) {
    final TrackListDTO list = trackList;
    // The cached path still posts to the main thread, so the callback always runs asynchronously
    // on the main thread; force skips the cache.
    if (list != null && !force) {
      mainHandler.post(() -> callback.onSubGroups(list.getSubGroupsForGroup(group)));
      return;
    }
    requestTrackList(new TrackListLoadCallback() {
      @Override
      public void onTrackList(TrackListDTO trackList) {
        // On the request path this runs wherever Volley delivers responses, which by default is
        // the main thread.
        callback.onSubGroups(trackList.getSubGroupsForGroup(group));
      }

      @Override
      public void onError(String message) {
        callback.onError(message);
      }
    });
  }

  public void loadProducts(String group, String subGroup, ProductsCallback callback, boolean force) {
    TrackListCallback listCallback = new TrackListCallback(this, callback, group, subGroup);
    TrackListDTO list = trackList;
    if (list != null && !force) {
      // Here the cached path calls the callback synchronously on the caller's thread, unlike
      // loadSubGroups.
      listCallback.onTrackList(list);
    } else {
      requestTrackList(listCallback);
    }
  }

  // Delivers the bundle with this product id and its store details, or null when the list holds none
  public void loadBundle(final String productId, final BundleResultCallback callback) {
    requestTrackList(new TrackListLoadCallback() {
      @Override
      public void onTrackList(TrackListDTO trackList) {
        BundleDTO found = null;
        for (BundleDTO bundle : trackList.getBundleDTOs()) {
          if (productId.equals(bundle.getProductId())) {
            found = bundle;
            break;
          }
        }
        if (found == null) {
          // No matching bundle is reported as a success with null, not as an error.
          callback.onBundle(null);
          return;
        }
        final BundleDTO bundle = found;
        BillingManager.getInstance().queueProductQuery(bundle, BillingManager.Priority.HIGH, new BillingManager.ProductCallback() {
          @Override
          public void onSuccess(List<Product> products) {
            // The products from the query are ignored; the bundle itself is delivered, presumably
            // after the query has updated it.
            mainHandler.post(() -> callback.onBundle(bundle));
          }

          @Override
          public void onError(String message) {
            mainHandler.post(() -> callback.onError(message));
          }
        });
      }

      @Override
      public void onError(String message) {
        callback.onError(message);
      }
    });
  }

  // Delivers the tracks that loaded, once every URL has answered
  public void loadTracks(ArrayList<String> trackUrls, final TracksCallback callback) {
    final List<TrackDTO> tracks = new ArrayList<>();
    // A one-element array lets the anonymous callbacks decrement a shared count. An empty URL list
    // starts nothing and onTracks is never called.
    final int[] pending = {trackUrls.size()};
    for (String url : trackUrls) {
      requestTrackByUrl(url, new TrackCallback() {
        @Override
        public void onTrack(TrackDTO track) {
          // Tracks are collected in arrival order, not in URL order.
          tracks.add(track);
          answered();
        }

        @Override
        public void onError(String message) {
          answered();
        }

        private void answered() {
          // For example, with three URLs where one fails, onTracks receives the two loaded tracks
          // after the third answer arrives.
          if (--pending[0] == 0) {
            callback.onTracks(tracks);
          }
        }
      });
    }
  }

  private void send(GsonRequest<?> request) {
    // A 10 s timeout with Volley's default retry count and backoff multiplier.
    request.setRetryPolicy(new DefaultRetryPolicy(
      10 * 1000, // milliseconds, as for the other requests to the servers
      DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
      DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    network.addToRequestQueue(request);
  }

  private void setTrackList(TrackListDTO list) {
    // Both processing steps finish before the list is published, so readers never see an
    // unprocessed list.
    list.processBundles();
    list.processGroups();
    trackList = list;
  }

  // Links the track to the bundles of the last list, so a bundle purchase counts for it
  private void linkBundles(TrackDTO track) {
    TrackListDTO list = trackList;
    if (list != null) {
      list.applyRelationshipsToTrack(track);
    }
  }

  private <T> T getSync(String url, Class<T> type) {
    try {
      // The loop runs at most twice. A 401 on attempt 0 clears the token and continues. A 401 on
      // attempt 1 fails the status check and returns null.
      for (int attempt = 0; ; attempt++) {
        if (!auth.hasToken()) {
          // fetchToken only logs its failures, so the request may then go out with empty headers.
          auth.fetchToken();
        }
        Map<String, String> headers = auth.getAuthHeaders();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
          connection.setConnectTimeout(10 * 1000);
          connection.setReadTimeout(10 * 1000);
          for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
          }
          int status = connection.getResponseCode();
          if (status == HttpURLConnection.HTTP_UNAUTHORIZED && attempt < 1) {
            auth.clearToken(headers);
            continue;
          }
          if (status != HttpURLConnection.HTTP_OK) {
            AppLog.logError(TAG, "HTTP " + status + " loading " + url);
            return null;
          }
          try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(reader, type);
          }
        } finally {
          // The finally block also runs on continue, so each attempt's connection is disconnected
          // before the next one opens.
          connection.disconnect();
        }
      }
    } catch (IOException | RuntimeException exc) {
      AppLog.logErrorWithException(TAG, "Error loading " + url, exc);
      return null;
    }
  }

  private static boolean isAuthError(VolleyError error) {
    // networkResponse is null when no HTTP response arrived, for example on a timeout or with no
    // connectivity.
    return error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED;
  }

  private static String errorMessage(VolleyError error) {
    if (error.networkResponse != null) {
      return "Server error " + error.networkResponse.statusCode;
    }
    // Falls back to "Network error" when Volley gives no message.
    return error.getMessage() != null ? error.getMessage() : "Network error";
  }
}
