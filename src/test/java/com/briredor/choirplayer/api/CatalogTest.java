/*
 * Exercises TrackRepository against the local catalog server that TestServer runs. It covers
 * listing sub-groups and products, fetching a track by URL, looking up tracks and bundles by
 * product ID, loading a bundle and its tracks, linking bundles in a parsed list, and recovering
 * from a restarted or stopped server. Every call is asynchronous, so each test hands a Result or a
 * lambda to the repository. It then blocks in TestServer.await, which pumps the main looper until
 * an answer arrives. The server starts once per class, and pending track-list waiters are dropped
 * before each test.
 */
package com.briredor.choirplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.model.remote.BundleDTO;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.model.remote.TrackListDTO;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The remote catalog as the store, track info, bundle and purchase screens call it. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

  @BeforeClass
  public static void startServer() throws Exception {
    TestServer.start();
  }

  @Before
  public void forgetPendingLoads() {
    TestServer.forgetPendingLoads();
  }

  /**
   * One collector for every callback type used here; whichever callback fires stores its payload
   * in value or its message in error, so one await serves all of them.
   */
  static class Result implements TrackRepository.TrackCallback, TrackRepository.TrackListLoadCallback,
    TrackRepository.BundleCallback, TrackRepository.ProductsCallback, TrackRepository.SubGroupsCallback {
    Object value;
    String error;

    public void onTrack(TrackDTO track) {
      value = track;
    }

    public void onTrackList(TrackListDTO trackList) {
      value = trackList;
    }

    public void onBundle(BundleDTO bundle) {
      value = bundle;
    }

    public void onProducts(List<Product> products) {
      value = products;
    }

    public void onSubGroups(List<String> subGroups) {
      value = subGroups;
    }

    public void onError(String message) {
      error = message;
    }

    <T> T await() {
      // Waits until either a success or an error is recorded; the unchecked cast then returns
      // value, which is still null after an error.
      TestServer.await("a catalog answer", () -> value != null || error != null);
      return (T) value;
    }
  }

  /**
   * Finds a track's server URL by loading the full track list and matching the product ID. If the
   * list has no such track it throws with the ID as message, so a test fails here rather than
   * requesting a null URL.
   */
  private static String trackUrl(String productId) {
    Result list = new Result();
    TrackRepository.getInstance().requestTrackList(list);
    for (TrackDTO track : list.<TrackListDTO>await().getTrackDTOs()) {
      if (track.getProductId().equals(productId)) return track.getTrackURL();
    }
    throw new AssertionError(productId);
  }

  private static List<String> ids(List<? extends Product> products) {
    List<String> ids = new ArrayList<>();
    for (Product product : products) ids.add(product.getProductId());
    return ids;
  }

  @Test
  public void storeListsByGroupAndSubGroup() {
    Result subGroups = new Result();
    TrackRepository.getInstance().loadSubGroups("Gospel", subGroups, true);
    assertEquals(Arrays.asList("Hymns", "Spirituals"), subGroups.await());

    Result products = new Result();
    TrackRepository.getInstance().loadProducts("Gospel", "Spirituals", products, false);
    // The result mixes the sub-group's tracks and its bundle and is compared in order.
    assertEquals(Arrays.asList("track_swing_low", "track_riverside", "bundle_spirituals"), ids(products.await()));

    Result all = new Result();
    // With null group and sub-group the whole catalog comes back, six products here.
    TrackRepository.getInstance().loadProducts(null, null, all, true);
    assertEquals(6, all.<List<Product>>await().size());
  }

  @Test
  public void trackDetailsByUrl() {
    Result result = new Result();
    TrackRepository.getInstance().requestTrackByUrl(trackUrl("track_swing_low"), result);
    TrackDTO track = result.await();
    assertNull(result.error);
    assertEquals("Swing Low, Sweet Chariot", track.getTitle());
    assertEquals(5, track.getIParts().size());
    assertTrue(track.getIParts().get(4).isClick());
    // Chapter start times are floats, hence a delta of zero for an exact match.
    assertEquals(10000f, track.getIChapters().get(1).getStartTimeMs(), 0f);
    assertTrue(track.getPartURL().endsWith("/download/track_swing_low.zip"));
    assertEquals("bundle_spirituals", track.getContainingBundles().get(0).getProductId());
  }

  @Test
  public void lookupByProductId() {
    TrackRepository catalog = TrackRepository.getInstance();
    Result bundle = new Result();
    // The cast selects the BundleCallback overload of loadTrackByProductId, since Result
    // implements both callback types.
    catalog.loadTrackByProductId("bundle_spirituals", (TrackRepository.BundleCallback) bundle);
    assertEquals(Arrays.asList("track_swing_low", "track_riverside"), ids(bundle.<BundleDTO>await().getProducts()));

    Result track = new Result();
    catalog.loadTrackByProductId("track_shenandoah", (TrackRepository.TrackCallback) track);
    assertEquals(4, track.<TrackDTO>await().getIParts().size());

    Result missing = new Result();
    // An unknown ID still ends the wait through onError, whose message is checked word for word.
    catalog.loadTrackByProductId("track_missing", (TrackRepository.BundleCallback) missing);
    missing.await();
    assertEquals("No track found with this product ID: track_missing", missing.error);

    // findTrackByProductId returns its answer directly, without a callback or a wait, and gives
    // null for an unknown ID.
    TrackDTO synced = catalog.findTrackByProductId("track_riverside");
    assertTrue(synced.isBundleOnly());
    assertEquals(3, synced.getIParts().size());
    assertFalse(synced.isOwned());
    assertNull(catalog.findTrackByProductId("track_missing"));
  }

  @Test
  public void bundleAndItsTracks() {
    TrackRepository catalog = TrackRepository.getInstance();
    // A one-element array lets the anonymous callback hand its result to the polling wait.
    BundleDTO[] bundle = new BundleDTO[1];
    catalog.loadBundle("bundle_gospel", new TrackRepository.BundleResultCallback() {
      public void onBundle(BundleDTO found) {
        bundle[0] = found;
      }

      public void onError(String message) {
        throw new AssertionError(message);
      }
    });
    TestServer.await("the bundle", () -> bundle[0] != null);
    assertEquals(Arrays.asList("track_amazing_grace", "bundle_spirituals"), ids(bundle[0].getProducts()));

    List<List<TrackDTO>> tracks = new ArrayList<>();
    // The method reference adds each delivered list, so the wait ends on the first delivery and
    // both tracks must be in it.
    catalog.loadTracks(new ArrayList<>(Arrays.asList(trackUrl("track_amazing_grace"), trackUrl("track_riverside"))), tracks::add);
    TestServer.await("the bundle's tracks", () -> !tracks.isEmpty());
    assertEquals(2, tracks.get(0).size());
  }

  @Test
  public void bundlesAreLinkedWhenAnEntryHasNoProductId() {
    // Parses a list with Gson, without the server, where the first track has no productId.
    // processBundles must skip that entry and still link the bundle and track_swing_low both ways.
    TrackListDTO list = new Gson().fromJson("{\"tracks\": [{\"title\": \"Warm-up\"}, {\"productId\": \"track_swing_low\"}],"
      + " \"bundles\": [{\"productId\": \"bundle_spirituals\", \"products\": [\"track_swing_low\"]}]}", TrackListDTO.class);
    list.processBundles();
    assertEquals(Arrays.asList("track_swing_low"), ids(list.getBundleDTOs().get(0).getProducts()));
    assertEquals("bundle_spirituals", list.getTrackDTOs().get(1).getContainingBundles().get(0).getProductId());
  }

  @Test
  public void unknownTokenIsRefetchedAfter401() throws Exception {
    String url = trackUrl("track_swing_low");
    assertTrue(AuthManager.getInstance().hasToken());
    // The restarted server no longer knows the token AuthManager holds, so the request is refused
    // with 401 and can only succeed after a new token is fetched.
    TestServer.restart();

    Result track = new Result();
    TrackRepository.getInstance().requestTrackByUrl(url, track);
    assertEquals("Swing Low, Sweet Chariot", track.<TrackDTO>await().getTitle());
    TestServer.restart();
    // After a second restart, the synchronous getTrackByUrl must go through the same token
    // refresh.
    assertEquals("Swing Low, Sweet Chariot", TrackRepository.getInstance().getTrackByUrl(url).getTitle());
  }

  @Test
  public void serverDownIsAnError() throws Exception {
    String url = trackUrl("track_swing_low");
    // With no token and no server, both the token request and the track request fail.
    AuthManager.getInstance().clearToken();
    TestServer.stop();
    try {
      Result track = new Result();
      TrackRepository.getInstance().requestTrackByUrl(url, track);
      track.await();
      assertNotNull(track.error);
      // The synchronous lookup gives null rather than throwing while the server is down.
      assertNull(TrackRepository.getInstance().getTrackByUrl(url));
    } finally {
      // Restarting in finally leaves a server for later tests even when an assertion here fails.
      TestServer.restart();
    }
  }
}
