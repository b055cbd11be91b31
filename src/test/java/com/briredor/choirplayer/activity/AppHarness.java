/*
 * Sets up what the activity tests share: a catalog server started once per JVM on loopback, a test
 * application that wipes app-wide singletons and the default EventBus before each app start, the
 * audio service, and waits that keep the main looper running. Tests start the server in
 * @BeforeClass. They then usually start the audio service before sampleTrack or playSong, because
 * playSong reads the service binder from PlayableHolder before it builds RootActivity.
 */
package com.briredor.choirplayer.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.iab.IabHelper;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayer.service.PlayableHolder;
import com.briredor.choirplayer.superpoweredlib.SuperpoweredAudioPlayer;
import com.briredor.choirplayers.R;
import com.briredor.server.CatalogServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test host for RootActivity: the replacement server on loopback, the audio service (which
 * Robolectric does not create on startService), and waits that let the main looper run.
 */
public class AppHarness {

    public static final String SAMPLE_ID = "sample_track";
    public static final String PLAY_SONG = "com.briredor.choirplayer.RootActivity.EXTRA_PLAY_SONG";
    /**
     * Static, so it spans every test class run in this JVM; startServer is synchronized around it.
     */
    private static boolean serverStarted;

    /** Starts the server once per JVM and points the app's setting at it. */
    public static synchronized void startServer() throws IOException {
        if (serverStarted) return;
        String url = System.getProperty("choirplayer.server");
        int port = url == null ? 0 : Integer.parseInt(url.substring(url.lastIndexOf(':') + 1).replace("/", ""));
        try {
            port = new CatalogServer(new File("stubs/server")).start(port);
        } catch (java.net.BindException alreadyServed) {
            // another test class of this JVM serves it already
        }
        // Set only when absent, so a configured URL is never replaced, even when binding failed
        // and the parsed port was kept.
        if (url == null) System.setProperty("choirplayer.server", "http://localhost:" + port);
        serverStarted = true;
    }

    /**
     * The application of these tests. One process holds one application, a Robolectric JVM one
     * per test: the singletons and the EventBus of the test that ran go before the app starts.
     */
    public static class TestApp extends ChoirApplication {
        @Override
        public void onCreate() {
            try {
                // Runs before super.onCreate so the application builds fresh singletons instead of
                // reusing those the previous test left in this JVM.
                resetSingletons();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    public static void resetSingletons() throws Exception {
        IabHelper.clearTestPurchases();
        // Cleared while the static reference still exists; once the loop below nulls it, the old
        // player can no longer be reached from here.
        if (SuperpoweredAudioPlayer.getCurrent() != null) SuperpoweredAudioPlayer.getCurrent().clearPlayable();
        for (String name : new String[] {"api.AuthManager", "api.ChoirRepository", "api.ConnectivityChecker",
                "api.LoginManager", "api.NetworkManager", "api.PlayerControl", "api.SyncState", "api.TrackRepository",
                "api.TrackUpdater", "billing.BillingManager", "billing.DownloadManager", "billing.TrackFileMigrator",
                "data.ChapterRepository", "data.GroupRepository", "data.GroupTrackRepository", "data.LyricRepository",
                "data.PartRepository", "data.PerformanceRepository", "data.PlayableRepository", "data.RecordingRepository",
                "data.SampleTrackManager", "data.SetListEntryRepository", "data.SetListPartConfigRepository",
                "data.SetListRepository", "data.TrackRepository", "notification.NotificationHelper",
                "preferences.AppPreferences", "preferences.FreeTrackStore", "presentation.PlaybackState",
                "presentation.UserSession", "service.PlayableHolder", "superpoweredlib.SuperpoweredAudioPlayer"}) {
            Class<?> type = Class.forName("com.briredor.choirplayer." + name);
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                // Only static fields declared with exactly the class's own type are cleared, taken
                // as its singleton instance; other statics keep their values.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Nulling EventBus's private default instance makes the next getDefault build a new bus
        // without the earlier test's subscribers.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    public static ChoirPlayerAudioService.AudioServiceBinder startAudioService() {
        // The service is built and created directly, and the binder is then read from
        // PlayableHolder rather than from an onBind call.
        Robolectric.buildService(ChoirPlayerAudioService.class).create();
        return PlayableHolder.getInstance().get();
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // A 30-second wall-clock deadline; background threads keep working in real time while this
        // thread sleeps.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Runs everything posted to the main looper, so results that background work hands to
            // the UI thread arrive before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after success, so work posted by the change that met the condition also
        // runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bundled sample track once the startup sync has put its parts on the device. */
    public static Track sampleTrack() {
        // A one-element array lets the lambda hand back its last lookup, which is the one from the
        // successful check.
        Track[] track = new Track[1];
        waitFor("the sample track", () -> {
            track[0] = TrackRepository.getInstance().findByProductId(SAMPLE_ID);
            return track[0] != null && track[0].isOnDevice();
        });
        return track[0];
    }

    /** Replaces the sample's part files with silent WAVs of the given length. */
    public static void lengthenParts(Track track, int seconds) throws IOException {
        for (String path : track.getPartLocalPaths()) {
            // 8000 one-byte samples per second of mono audio: 3 seconds give 24000 data bytes and
            // a RIFF size of 24036.
            int size = 8000 * seconds;
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
                out.writeBytes("RIFF");
                // WAV fields are little-endian while DataOutputStream writes big-endian, hence
                // every reverseBytes; the size counts the 36 header bytes after this field plus
                // the data.
                out.writeInt(Integer.reverseBytes(36 + size));
                out.writeBytes("WAVEfmt ");
                out.writeInt(Integer.reverseBytes(16));
                // fmt chunk: format 1 (PCM), 1 channel, 8000 samples per second, 8000 bytes per
                // second, 1-byte blocks, 8 bits per sample.
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeInt(Integer.reverseBytes(8000));
                out.writeInt(Integer.reverseBytes(8000));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeShort(Short.reverseBytes((short) 8));
                out.writeBytes("data");
                out.writeInt(Integer.reverseBytes(size));
                out.write(new byte[size]);
            }
        }
    }

    /** RootActivity showing the player with the given song loaded into the audio service. */
    public static ActivityController<RootActivity> playSong(String playableId) {
        // Read before the activity exists, so startAudioService must already have run; otherwise
        // binder is null and the wait below throws.
        ChoirPlayerAudioService.AudioServiceBinder binder = PlayableHolder.getInstance().get();
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        // Delivered as a new intent to an activity that is already set up.
        controller.newIntent(new Intent(controller.get(), RootActivity.class).putExtra(PLAY_SONG, playableId));
        // Both conditions are needed, so the wait ends only once the engine reports a length, not
        // as soon as the id is set.
        waitFor("the song in the engine", () -> playableId.equals(binder.getPlayableId())
                && SuperpoweredAudioPlayer.getCurrent().getTotalTime() > 0);
        return controller;
    }

    public static Fragment screen(RootActivity activity) {
        // Idles first so fragment transactions posted by a click or intent are committed before
        // the container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
