/*
 * Drives ChoirRepository's portal login, group fetch and song fetch against the local server, and
 * checks what PortalStateStore and GroupTrackRepository hold afterwards. The login and restore
 * helpers wrap the asynchronous calls so each test reads as straight-line steps. PortalStateStore
 * is a shared singleton, so tests clear or overwrite its token and session before relying on them.
 */
package com.briredor.choirplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briredor.choirplayer.data.GroupTrackRepository;
import com.briredor.choirplayer.network.model.ChoirGroup;
import com.briredor.choirplayer.presentation.PortalStateStore;
import com.briredor.choirplayer.purchase.ProductRestoreTask;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The choir portal: login, the groups and songs it stores, refresh, logout. */
@RunWith(RobolectricTestRunner.class)
public class PortalLoginTest {

  @BeforeClass
  public static void startServer() throws Exception {
    TestServer.start();
  }

  @Before
  public void forgetPendingLoads() {
    TestServer.forgetPendingLoads();
  }

  /**
   * Returns success as the string "true" or "false" in the first slot and the message in the
   * second. The wait ends when the first slot is set, because the message may be null.
   */
  private static String[] login(String user, String password) {
    String[] result = new String[2];
    ChoirRepository.getInstance().login(user, password, (success, message) -> {
      result[0] = String.valueOf(success);
      result[1] = message;
    });
    TestServer.await("the login", () -> result[0] != null);
    return result;
  }

  private static void restore(PortalStateStore store) {
    boolean[] done = new boolean[1];
    // Runs the restore task with the given store and marks completion through the callback passed
    // first.
    new ProductRestoreTask(() -> done[0] = true, store).execute();
    TestServer.await("the restore", () -> done[0]);
  }

  @Test
  public void loginStoresGroupsAndSongsAndLogoutDropsThem() {
    PortalStateStore store = PortalStateStore.getInstance();
    assertEquals("true", login("alice@example.org", "alto-2024")[0]);
    assertTrue(store.isAuthenticated());
    assertFalse(store.isExpired());
    // The stored auth token is the user name exactly as sent.
    assertEquals("alice@example.org", store.getAuthToken());

    restore(store);
    GroupTrackRepository songs = GroupTrackRepository.getInstance();
    assertTrue(songs.hasGroupIds("track_swing_low"));
    assertEquals(2, songs.getGroupIds("track_amazing_grace").size());
    // track_riverside is in none of this user's groups, so it has no group IDs.
    assertFalse(songs.hasGroupIds("track_riverside"));

    // Clears the login and restores again, and save persists the cleared state. Afterwards the
    // store is logged out and the group lookup is empty.
    store.clear();
    restore(store);
    store.save();
    assertFalse(store.isAuthenticated());
    assertFalse(songs.hasGroupIds("track_swing_low"));
  }

  @Test
  public void wrongPasswordIsRefused() {
    PortalStateStore.getInstance().clear();
    String[] result = login("alice@example.org", "tenor");
    assertEquals("false", result[0]);
    assertEquals("Error logging in", result[1]);
    assertFalse(PortalStateStore.getInstance().isAuthenticated());
  }

  @Test
  public void expiredSessionIsRefreshedBeforeFetchingGroups() {
    PortalStateStore store = PortalStateStore.getInstance();
    login("bob@example.org", "bass-2024");
    String oldSession = store.getSessionId();
    // Restarts the session with a lifetime of minus sixty so it already counts as expired, and the
    // group fetch must refresh it first.
    store.startSession(oldSession, -60);

    ChoirGroup[][] groups = new ChoirGroup[1][];
    ChoirRepository.getInstance().fetchGroups((result, message) -> groups[0] = result);
    TestServer.await("the groups", () -> groups[0] != null);
    assertEquals(1, groups[0].length);
    assertEquals("Harbour Singers", groups[0][0].name);
    assertNotNull(groups[0][0].logoUrl);
    // A refreshed session has a new ID and is no longer expired.
    assertNotEquals(oldSession, store.getSessionId());
    assertFalse(store.isExpired());
  }

  @Test
  public void badSessionIsAnError() {
    PortalStateStore store = PortalStateStore.getInstance();
    store.setAuthToken("alice@example.org");
    // Sets a token and an unexpired session the server rejects. The song fetch must report its
    // error with null songs.
    store.startSession("not-a-token", 3600);
    String[] message = new String[1];
    ChoirRepository.getInstance().fetchSongs((songs, error) -> {
      assertNull(songs);
      message[0] = error;
    });
    TestServer.await("the songs error", () -> message[0] != null);
    assertEquals("Error fetching Songs", message[0]);
  }
}
