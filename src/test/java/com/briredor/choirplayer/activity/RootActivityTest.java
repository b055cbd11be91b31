/*
 * Covers RootActivity as the app's main host: arriving from the splash screen, switching screens
 * through the drawer, and handling play, player and file-view intents. It also covers restoring
 * the last track, the playback notification, permission logging and the dialogs shown at startup.
 * Each test starts with a fresh application and the loopback server; tests that load a song start
 * the audio service and wait for the sample track first. AppHarness.screen idles the main looper
 * before reading the container, so screen checks see committed transactions.
 */
package com.briredor.choirplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.briredor.choirplayer.adapter.MenuAdapter;
import com.briredor.choirplayer.fragment.PerformancesFragment;
import com.briredor.choirplayer.fragment.PortalLoginFragment;
import com.briredor.choirplayer.fragment.SettingsFragment;
import com.briredor.choirplayer.fragment.player.PlayerFragment;
import com.briredor.choirplayer.fragment.setlist.SetListsFragment;
import com.briredor.choirplayer.fragment.tracks.AllTracksFragment;
import com.briredor.choirplayer.fragment.tracks.GetTracksByGroupAndSubGroupFragment;
import com.briredor.choirplayer.fragment.tracks.TrackLibraryFragment;
import com.briredor.choirplayer.playback.PlayerViewModel;
import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayers.R;
import com.mikepenz.aboutlibraries.ui.LibsSupportFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppHarness.TestApp.class)
public class RootActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    @Test
    public void launchGoesThroughSplashToThePlayerPrompt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock on by a second so the splash screen's delayed hand-off
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The recorded intent is replayed by hand, since Robolectric does not start the next
        // activity itself.
        RootActivity root = Robolectric.buildActivity(RootActivity.class, next).setup().get();
        assertTrue(AppHarness.screen(root) instanceof PlayerFragment);
        // With no song loaded, the player shows its selection prompt and the toolbar shows the
        // prompt text.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tapToSelectTrackContainer).getVisibility());
        assertEquals(root.getString(R.string.select_track_prompt),
                ((TextView) root.findViewById(R.id.toolBarTrackTextView)).getText().toString());
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        // Keyed by drawer menu ID, not by row position.
        Map<Integer, Class<? extends Fragment>> screens = new HashMap<>();
        screens.put(1, AllTracksFragment.class);
        screens.put(2, PerformancesFragment.class);
        screens.put(3, GetTracksByGroupAndSubGroupFragment.class);
        screens.put(4, SettingsFragment.class);
        screens.put(5, LibsSupportFragment.class);
        screens.put(6, TrackLibraryFragment.class);
        screens.put(7, SetListsFragment.class);
        screens.put(8, PortalLoginFragment.class);
        screens.put(0, PlayerFragment.class);
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        ListView menu = root.findViewById(R.id.menuListView);
        // The player entry 0 comes last, because the player is already shown at startup and a
        // first click on it would prove nothing.
        for (int id : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 0}) {
            int position = -1;
            // Rows are found by menu ID, so the test does not depend on the drawer's order; if an
            // ID repeats, the last row wins.
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if (((MenuAdapter.MenuItem) menu.getAdapter().getItem(i)).getMenuID() == id) position = i;
            }
            assertTrue("drawer entry " + id, position >= 0);
            // The position also serves as the row id passed to the click.
            menu.performItemClick(menu.getChildAt(position), position, position);
            assertEquals("drawer entry " + id, screens.get(id), AppHarness.screen(root).getClass());
        }
    }

    @Test
    public void playSongIntentOpensTheSong() {
        AppHarness.startAudioService();
        AppHarness.sampleTrack();
        RootActivity root = AppHarness.playSong(AppHarness.SAMPLE_ID).get();
        assertTrue(AppHarness.screen(root) instanceof PlayerFragment);
        // The activity-scoped PlayerViewModel is the one the player screen reads, so its playable
        // shows what was loaded.
        PlayerViewModel model = ViewModelProviders.of(root).get(PlayerViewModel.class);
        assertEquals(AppHarness.SAMPLE_ID, model.getPlayable().getPlayableId());
        assertEquals("Sample Track", ((TextView) root.findViewById(R.id.toolBarTrackTextView)).getText().toString());
    }

    @Test
    public void lastPlayedTrackIsRestoredOnResume() {
        ChoirPlayerAudioService.AudioServiceBinder binder = AppHarness.startAudioService();
        AppHarness.sampleTrack();
        // Stored before the activity is built, so the restore on resume finds it.
        AppPreferences.getInstance().setLastPlayableId(AppHarness.SAMPLE_ID);
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        AppHarness.waitFor("the restored track", () -> AppHarness.SAMPLE_ID.equals(binder.getPlayableId()));
        assertEquals("Sample Track", ((TextView) root.findViewById(R.id.toolBarTrackTextView)).getText().toString());
        // The track is loaded again, but playback is not resumed.
        assertFalse(binder.isPlaying());
    }

    @Test
    public void playingInTheBackgroundShowsTheNotification() {
        ChoirPlayerAudioService.AudioServiceBinder binder = AppHarness.startAudioService();
        AppHarness.sampleTrack();
        ActivityController<RootActivity> controller = AppHarness.playSong(AppHarness.SAMPLE_ID);
        binder.setPlayPause(true);
        // Pausing the activity sends the app to the background while the service still plays; the
        // first notification carries the song title.
        controller.pause();
        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sample Track", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void playerIntentShowsThePlayer() {
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        RootActivity root = controller.get();
        // Switches away from the player first, so the intent below has a screen to replace.
        root.onMenuItemSelected(menuItem(root, 2));
        assertTrue(AppHarness.screen(root) instanceof PerformancesFragment);

        // The EXTRA_PLAYER flag alone, with no song, brings the player back.
        controller.newIntent(new Intent(root, RootActivity.class)
                .putExtra("com.briredor.choirplayer.RootActivity.EXTRA_PLAYER", true));
        assertTrue(AppHarness.screen(root) instanceof PlayerFragment);
    }

    @Test
    public void viewIntentOnASetListFileStartsTheImport() {
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        // Only a file URI with the .bimm name reaches the activity, in an ACTION_VIEW intent.
        File file = new File(controller.get().getCacheDir(), "Concert.bimm");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("importSetList"));
    }

    @Test
    public void permissionResultIsLoggedGrantedOrDenied() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        // One permission granted and one denied in the same result, so both outcomes land in one
        // logged message.
        root.onRequestPermissionsResult(57, new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // findFirst().get() throws when no PERMISSION_REQUEST entry was logged under the Answers
        // tag.
        String logged = ShadowLog.getLogsForTag("Answers").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("PERMISSION_REQUEST{")).findFirst().get();
        assertTrue(logged, logged.contains(Manifest.permission.RECORD_AUDIO + "=true"));
        assertTrue(logged, logged.contains(Manifest.permission.READ_EXTERNAL_STORAGE + "=false"));
    }

    @Test
    public void statusCheckShowsTheReleaseMessage() {
        Robolectric.buildActivity(RootActivity.class).setup();
        // Google's Play services dialog is the first shown; the release message follows it
        AppHarness.waitFor("the release message", () -> ShadowDialog.getShownDialogs().size() == 2);
        // The latest dialog is the second one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Set lists can now be shared with the whole choir.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutPlayServicesOnlyTheFirstRootActivityShowsGooglesDialog() {
        RootActivity first = Robolectric.buildActivity(RootActivity.class).setup().get();
        DialogFragment error = (DialogFragment) first.getSupportFragmentManager().findFragmentByTag("playServicesError");
        assertTrue(error.getDialog().isShowing());
        // Both activities share this test's application, so the second sees whatever the first
        // recorded about the error dialog.
        RootActivity second = Robolectric.buildActivity(RootActivity.class).setup().get();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("playServicesError"));
    }

    /**
     * Returns the first drawer item with the given ID and fails with that ID when there is none.
     */
    private static MenuAdapter.MenuItem menuItem(RootActivity root, int id) {
        ListView menu = root.findViewById(R.id.menuListView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            MenuAdapter.MenuItem item = (MenuAdapter.MenuItem) menu.getAdapter().getItem(i);
            if (item.getMenuID() == id) return item;
        }
        throw new AssertionError("no drawer entry " + id);
    }
}
