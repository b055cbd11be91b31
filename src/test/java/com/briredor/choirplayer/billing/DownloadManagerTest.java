/*
 * Tests DownloadManager and its DownloadService against the local server. It covers downloading
 * and unpacking tracks, deleting them, and reporting failures. It also covers holding the queue on
 * mobile data when Wi-Fi-only is set, a service destroyed mid-queue, legacy folder migration and
 * the start-up sample sync. Before each test, setUp waits for the sample, binds the service and
 * registers an Events listener, and tearDown resets the singletons afterwards.
 */
package com.briredor.choirplayer.billing;

import static com.briredor.choirplayer.activity.AppHarness.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briredor.choirplayer.AppConfig;
import com.briredor.choirplayer.activity.AppHarness;
import com.briredor.choirplayer.data.SampleTrackManager;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayer.preferences.FreeTrackStore;
import com.briredor.choirplayer.service.DownloadService;
import com.briredor.choirplayer.util2.TrackFiles;
import com.briredor.choirplayers.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Keeping tracks on the device and removing them, through DownloadManager as the screens call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHarness.TestApp.class)
public class DownloadManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DownloadService service;
    private BillingTestSupport.Events events;

    @BeforeClass
    public static void startServer() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // The start-up sync has put the sample on the device.
        AppHarness.sampleTrack();
        service = BillingTestSupport.bindDownloadService();
        events = new BillingTestSupport.Events();
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.resetSingletons();
    }

    /** The catalog track saved on the device, as the track info screen saves it. */
    private static Track localTrack(String productId) {
        // Builds the local record from the api catalog's entry, so the product ID must exist in
        // the catalog.
        return TrackRepository.getInstance().createFromRemoteSync(
                com.briredor.choirplayer.api.TrackRepository.getInstance().findTrackByProductId(productId));
    }

    /**
     * Collects the text of every posted notification, so a test can look for an error or Wi-Fi
     * notice through its string resource.
     */
    private List<String> notices() {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    @Test
    public void keptTrackDownloadsAndUnpacksAndPlaysWhereOwned() {
        // Marking the track free is what lets it play once downloaded. The Shenandoah track is not
        // owned, so it lands on the device but stays unplayable.
        FreeTrackStore.getInstance().addFreeTrack("track_swing_low");
        Track free = localTrack("track_swing_low");
        Track locked = localTrack("track_shenandoah");

        DownloadManager.getInstance().queueDownload(free);
        DownloadManager.getInstance().queueDownload(locked);
        waitFor("both downloads", () -> events.completed.size() == 2);

        assertTrue(free.isAbleToPlay());
        assertTrue(locked.isOnDevice());
        assertFalse(locked.isAbleToPlay());
        // Only the part files stay: the zip is gone.
        String[] files = new File(TrackFiles.trackFile(context, free)).list();
        Arrays.sort(files);
        assertArrayEquals(new String[]{"baritone.wav", "bass.wav", "click.wav", "lead.wav", "tenor.wav"}, files);
    }

    @Test
    public void removedTrackLosesItsFiles() {
        Track sample = AppHarness.sampleTrack();
        File dir = new File(TrackFiles.trackFile(context, sample));

        DownloadManager.getInstance().axeDownload(sample);
        waitFor("the delete", () -> events.deletes == 1);

        assertFalse(dir.exists());
        assertFalse(sample.isOnDevice());
    }

    @Test
    public void serverErrorAndBadZipEndInTheErrorNotice() {
        Track missing = localTrack("track_amazing_grace");
        // Points one track at a missing file and the other at a file that is not a zip, so one
        // fails on the server and the other when unpacking.
        missing.setPartURL(AppConfig.SERVER + "/download/no_such_track.zip");
        Track notZip = localTrack("track_swing_low");
        notZip.setPartURL(AppConfig.SERVER + "/samples/track_swing_low.wav");

        DownloadManager.getInstance().queueDownload(missing);
        DownloadManager.getInstance().queueDownload(notZip);
        waitFor("both failures", () -> events.errors.size() == 2);

        assertTrue(events.errors.contains("track_amazing_grace"));
        assertTrue(events.errors.contains("track_swing_low"));
        assertTrue(events.completed.isEmpty());
        // Each failure must post the download-failed notice naming its track.
        assertTrue(notices().contains(context.getString(R.string.error_downloading_failed, missing.getName())));
        assertTrue(notices().contains(context.getString(R.string.error_downloading_failed, notZip.getName())));
        assertFalse(notZip.isOnDevice());
        // The failed unpack leaves the track's folder empty.
        assertEquals(0, new File(TrackFiles.trackFile(context, notZip)).list().length);
    }

    /**
     * Set by queueOnMobileData, so later steps of the same test can switch the shadow network to
     * Wi-Fi.
     */
    private ConnectivityManager network;

    /** Queues a track for Wi-Fi-only downloads while on mobile data, and waits for the Wi-Fi notice. */
    private Track queueOnMobileData() throws Exception {
        AppPreferences.getInstance().setWifiDownload(true);
        network = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The service sees an active, connected mobile network, which Wi-Fi-only downloads must
        // wait out.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Track track = localTrack("track_swing_low");
        DownloadManager.getInstance().queueDownload(track);
        waitFor("the Wi-Fi notice", () -> notices().contains(context.getString(R.string.downloader_waiting_for_wifi)));
        return track;
    }

    @Test
    public void wifiOnlyHoldsTheQueueUntilWifi() throws Exception {
        Track track = queueOnMobileData();
        // Waits well past the notice, so a download that ignored the setting would have had time
        // to complete.
        Thread.sleep(1500);
        assertTrue(events.completed.isEmpty());

        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        waitFor("the download on Wi-Fi", () -> events.completed.contains("track_swing_low"));
        assertTrue(track.isOnDevice());
    }

    @Test
    public void legacyTrackFolderThatFailsToCopyIsKept() throws Exception {
        Track track = localTrack("track_swing_low");
        // The legacy folder is named after the track title under the tracks directory.
        File legacy = new File(TrackFiles.tracksDir(context), track.getTitle());
        legacy.mkdirs();
        java.nio.file.Files.write(new File(legacy, "lead.wav").toPath(), new byte[]{1, 2, 3});
        // A part the copy cannot read fails it with an I/O error.
        java.nio.file.Files.createSymbolicLink(new File(legacy, "bass.wav").toPath(), new File(legacy, "gone.wav").toPath());

        // Migration must keep the legacy folder when a part fails to copy, so lead.wav survives.
        TrackFileMigrator.getInstance().migrateLegacyTracks();
        assertTrue(new File(legacy, "lead.wav").exists());
        // The next start meets the same folder and still keeps it.
        TrackFileMigrator.getInstance().migrateLegacyTracks();
        assertTrue(new File(legacy, "lead.wav").exists());
    }

    @Test
    public void destroyedServiceLeavesItsQueue() throws Exception {
        Track track = queueOnMobileData();

        // Destroying the service must end its worker. Switching to Wi-Fi afterwards must not
        // resume the queue it left.
        service.onDestroy();
        waitFor("the worker's end", () -> shadowOf(service).isStoppedBySelf());
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Thread.sleep(1500);
        assertFalse(track.isOnDevice());
    }

    @Test
    public void startUpSyncInstallsTheSampleAndFetchesOtherFreeTracks() {
        Track sample = AppHarness.sampleTrack();
        assertTrue(sample.isAbleToPlay());
        assertTrue(FreeTrackStore.getInstance().getFreeTracks().contains(sample.getProductId()));

        FreeTrackStore.getInstance().addFreeTrack("track_amazing_grace");
        // A track marked free but not yet on the device must be fetched by syncTracks and become
        // playable.
        SampleTrackManager.getInstance().syncTracks();
        waitFor("the free track's download", () -> events.completed.contains("track_amazing_grace"));

        assertTrue(TrackRepository.getInstance().findByProductId("track_amazing_grace").isAbleToPlay());
    }
}
