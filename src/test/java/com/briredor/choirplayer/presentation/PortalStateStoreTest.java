/*
 * Checks the portal session's lifetime and its save and load round trip. clear empties the store
 * and leaves it expired. startSession with a positive lifetime makes it current. save followed by
 * clear and load must bring back the token and session id. A negative lifetime makes a session
 * expired at once.
 */
package com.briredor.choirplayer.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortalStateStoreTest {

    @Test
    public void sessionExpiresAfterItsLifetimeAndSurvivesARestart() {
        PortalStateStore store = PortalStateStore.getInstance();
        // The store is a shared instance, so it is cleared first; with no session it counts as
        // expired.
        store.clear();
        assertTrue(store.isExpired());

        store.setAuthToken("alto");
        store.startSession("session-1", 3600);
        assertFalse(store.isExpired());
        store.save();

        // clearing after save shows that the later values come from load, not from memory.
        store.clear();
        assertFalse(store.isAuthenticated());
        store.load();
        assertEquals("alto", store.getAuthToken());
        assertEquals("session-1", store.getSessionId());
        assertFalse(store.isExpired());

        // A lifetime of -1 puts the expiry in the past, so the new session is expired at once.
        store.startSession("session-2", -1);
        assertTrue(store.isExpired());
    }
}
