/*
 * Checks that app settings round-trip through storage: the wifi download choice, the sync prompt
 * counter, the selected set list and per-part volumes. AppPreferences is reached through one
 * shared instance, so each test sets or resets the state it relies on before asserting. The set
 * list and volume tests write through one object and read through a new one, so a value only
 * passes if it was stored rather than kept in memory.
 */
package com.briredor.choirplayer.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.briredor.choirplayer.playback.PlayerVolumes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void wifiChoiceIsStoredAndMarksTheQuestionAnswered() {
        // Setting the choice must also mark the question as answered, or the app would keep
        // asking.
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.setWifiDownload(true);

        assertTrue(preferences.isWifiDownload());
        assertTrue(preferences.isWifiDownloadChosen());
    }

    @Test
    public void syncPromptComesBackAfterThreePerformancesUnlessNeverShown() {
        AppPreferences preferences = AppPreferences.getInstance();
        // The shared instance may carry a never-show flag or a count from another test, so both
        // are reset first.
        preferences.setNeverShowSync(false);
        preferences.resetSyncEvent();
        // The prompt stays hidden for counts 0, 1 and 2 and shows once the count reaches 3.
        for (int i = 0; i < 3; i++) {
            assertFalse(preferences.shouldShowSync());
            preferences.incrementSyncEvent();
        }
        assertTrue(preferences.shouldShowSync());

        // The never-show flag wins over a count that has reached the threshold.
        preferences.setNeverShowSync(true);
        assertFalse(preferences.shouldShowSync());
        preferences.setNeverShowSync(false);
        // Resetting the count hides the prompt again, even with never-show cleared.
        preferences.resetSyncEvent();
        assertFalse(preferences.shouldShowSync());
    }

    @Test
    public void selectedSetListSurvivesAndClears() {
        Context context = RuntimeEnvironment.getApplication();
        // Each step uses a new store, so the value 7 must come from storage; setting null clears
        // it rather than leaving the old id.
        new SetListStateStore(context).setSelectedSetList(7L);
        assertEquals(Long.valueOf(7L), new SetListStateStore(context).getSelectedSetList());

        new SetListStateStore(context).setSelectedSetList(null);
        assertNull(new SetListStateStore(context).getSelectedSetList());
    }

    @Test
    public void savedPartLevelsAreRestored() {
        Context context = RuntimeEnvironment.getApplication();
        PlayerVolumes volumes = new PlayerVolumes();
        // A level of 0 is saved on purpose to show that a muted part comes back as 0, not as the
        // default.
        volumes.setVolume(0, 80);
        volumes.setVolume(1, 0);
        volumes.saveVolumes(context);

        PlayerVolumes restored = new PlayerVolumes();
        restored.restoreVolumes(context);

        assertEquals(80, restored.getVolume(0));
        assertEquals(0, restored.getVolume(1));
        // Part 2 was never set, so it reads the default level of 100.
        assertEquals(100, restored.getVolume(2));
    }
}
