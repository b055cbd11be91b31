/*
 * Exercises TrackInfoActivity and BundleInfoActivity as other screens start them, through a
 * PRODUCT_ID, TRACK_URL or BUNDLE_PRODUCT_ID extra, against the loopback catalog server started
 * once for the class. Each test gets a freshly started application. Local tracks, group links and
 * test purchases are therefore set up inside the test before the screen opens. Screens load
 * asynchronously, so every check on loaded content follows a waitFor that idles the main looper
 * until a view appears or a label changes. Purchase outcomes are read from a BillingManager
 * listener that records each result.
 */
package com.briredor.choirplayer.activity;

import static com.briredor.choirplayer.activity.AppHarness.SAMPLE_ID;
import static com.briredor.choirplayer.activity.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briredor.choirplayer.AppConfig;
import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.billing.BillingTestSupport;
import com.briredor.choirplayer.data.GroupRepository;
import com.briredor.choirplayer.data.GroupTrackRepository;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.iab.IabHelper;
import com.briredor.choirplayer.iab.IabResult;
import com.briredor.choirplayer.iab.Purchase;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.network.model.ChoirGroup;
import com.briredor.choirplayer.network.model.ChoirSong;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayer.util2.TrackFiles;
import com.briredor.choirplayers.R;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The track and bundle info screens, started with the extras the app sends them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHarness.TestApp.class)
public class InfoActivitiesTest {
    /**
     * JUnit builds a new instance per test, so this list starts empty each time; each entry holds
     * the product and the success flag its purchase ended with.
     */
    private final List<Object[]> purchases = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        AppHarness.startServer();
    }

    static <T extends Activity> T open(Class<T> type, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, value);
        // setup() takes the activity through create, start and resume, so its loading has begun
        // when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static TrackInfoActivity trackInfo(String extra, String value) {
        TrackInfoActivity info = open(TrackInfoActivity.class, extra, value);
        // The content layout becomes visible once the track has loaded, which is the signal that
        // labels and buttons are filled in.
        waitFor("the track", () -> info.contentLayout.getVisibility() == View.VISIBLE);
        return info;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A track's detail URL, as the store list hands it on. */
    static String trackUrl(String productId) {
        // Built from the app's configured server address, so the screen fetches from the loopback
        // server.
        return AppConfig.SERVER + "/api/tracks/" + productId;
    }

    static Track localTrack(String productId) {
        // Fetches the server's record through the api repository and stores it through the local
        // data repository, which is where PRODUCT_ID screens look tracks up.
        return TrackRepository.getInstance().createFromRemoteSync(
                com.briredor.choirplayer.api.TrackRepository.getInstance().findTrackByProductId(productId));
    }

    void listenToPurchases() {
        // Registers on the BillingManager of the running app, so it must be called after startup
        // and before the purchase click.
        BillingManager.getInstance().addPurchaseListener((product, success) -> purchases.add(new Object[]{product, success}));
    }

    @Test
    public void localTrackInfoShowsDetailsGroupsAndStatusAndPlays() {
        // Started first so the binder exists to confirm the play request at the end.
        ChoirPlayerAudioService.AudioServiceBinder binder = AppHarness.startAudioService();
        // Waits until the startup sync has put the sample on the device; it is the owned track
        // opened later.
        Track sample = AppHarness.sampleTrack();
        localTrack("track_amazing_grace");
        GroupRepository.getInstance().replaceGroups(new Gson().fromJson("[{id: 'g1', name: 'Riverside Singers'}]", ChoirGroup[].class), null);
        GroupTrackRepository.getInstance().replaceSongs(new Gson().fromJson("[{productId: 'track_amazing_grace', choirGroupIds: ['g1']}]", ChoirSong[].class), null);
        // The link is awaited before the screen opens, so the screen finds it when it loads its
        // portal groups.
        waitFor("the group link", () -> GroupTrackRepository.getInstance().hasGroupIds("track_amazing_grace"));

        TrackInfoActivity info = trackInfo("PRODUCT_ID", "track_amazing_grace");
        assertEquals("Amazing Grace", text(info, R.id.trackInfoTitleTextView));
        assertEquals("Gospel", text(info, R.id.trackInfoGroupTextView));
        assertTrue(shadowOf(info.descriptionWebView).getLastLoadDataWithBaseURL().data.contains("A slow hymn in three verses"));
        // A local track that is not bought shows the not-purchased state and no purchase button
        // when opened by product id.
        assertEquals(info.getString(R.string.track_info_state_not_purchased), text(info, R.id.trackInfoOwnershipStatus));
        assertEquals(View.GONE, info.purchaseButton.getVisibility());
        waitFor("the portal groups", () -> info.choirPortalGroupSection.getVisibility() == View.VISIBLE);
        ListView groups = info.choirPortalGroupList;
        // getView with no recycled view builds the row directly, so the check does not depend on
        // the list having been laid out.
        assertEquals("Riverside Singers", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.name)).getText().toString());

        TrackInfoActivity owned = trackInfo("PRODUCT_ID", sample.getProductId());
        assertEquals(owned.getString(R.string.track_info_state_purchased), text(owned, R.id.trackInfoOwnershipStatus));
        assertEquals(owned.getString(R.string.track_info_state_on_device), text(owned, R.id.trackInfoOnDeviceStatus));
        assertTrue(owned.findViewById(R.id.trackInfoPlayButton).isShown());
        owned.findViewById(R.id.trackInfoPlayButton).performClick();
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is replayed into a RootActivity built here.
        Intent play = shadowOf(owned).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), play.getComponent().getClassName());
        Robolectric.buildActivity(RootActivity.class).setup().newIntent(play);
        // The wait ends once the audio service holds the sample, showing that the play button's
        // intent reached the player.
        waitFor("the song in the player", () -> SAMPLE_ID.equals(binder.getPlayableId()));
    }

    @Test
    public void aTrackThatFailsToLoadShowsTheError() {
        TrackInfoActivity info = open(TrackInfoActivity.class, "TRACK_URL", trackUrl("track_unknown"));
        // Waits until the loading text is replaced by anything, so the assertion below shows the
        // actual message if it differs.
        waitFor("the error", () -> !info.getString(R.string.loading).equals(text(info, R.id.loadingMessageTextView)));
        assertEquals("Server error 404", text(info, R.id.loadingMessageTextView));
    }

    @Test
    public void keepOnDeviceSwitchDownloadsOrRemovesTheFiles() {
        // Lets the startup sync finish before this test adds and saves a track of its own.
        AppHarness.sampleTrack();
        Application app = RuntimeEnvironment.getApplication();
        // Binds the download service so turning the switch on can fetch files.
        BillingTestSupport.bindDownloadService();
        Track track = localTrack("track_swing_low");
        track.setShouldDownload(false);
        track.save();

        TrackInfoActivity info = trackInfo("PRODUCT_ID", "track_swing_low");
        assertEquals(info.getString(R.string.track_info_state_remove_from_device), text(info, R.id.trackInfoOnDeviceStatus));
        info.findViewById(R.id.shouldDownloadSwitch).performClick();
        // The label must pass through downloading before it reaches on-device, so a download was
        // queued rather than files already being present.
        waitFor("the queued download", () -> info.getString(R.string.track_info_state_downloading).equals(text(info, R.id.trackInfoOnDeviceStatus)));
        waitFor("the track shown on the device", () -> info.getString(R.string.track_info_state_on_device).equals(text(info, R.id.trackInfoOnDeviceStatus)));
        // a store track that is not owned is not offered for playing
        assertFalse(info.findViewById(R.id.trackInfoPlayButton).isShown());
        // The track's file directory; the server's part arrives as lead.wav.
        File dir = new File(TrackFiles.trackFile(app, track));
        assertTrue(new File(dir, "lead.wav").exists());

        info.findViewById(R.id.shouldDownloadSwitch).performClick();
        // Turning the switch off deletes the whole directory and stores the flag as false.
        waitFor("the files to go", () -> !dir.exists());
        assertFalse(TrackRepository.getInstance().findByProductId("track_swing_low").getShouldDownload());
        assertEquals(info.getString(R.string.track_info_state_remove_from_device), text(info, R.id.trackInfoOnDeviceStatus));
    }

    @Test
    public void storeTrackShowsItsPurchaseLabelAndTheSampleTogglesAndPausesThePlayer() {
        // Registered first so billing reports track_shenandoah as owned when its screen asks.
        IabHelper.addTestPurchase("track_shenandoah");
        ChoirPlayerAudioService.AudioServiceBinder binder = AppHarness.startAudioService();
        AppHarness.playSong(SAMPLE_ID);
        // The main player is playing before the sample starts, so the test can see the sample
        // pause it.
        binder.setPlayPause(true);
        assertTrue(binder.isPlaying());
        List<ShadowMediaPlayer> samples = new ArrayList<>();
        // Every MediaPlayer source reports a 10000 ms duration and no preparation delay, so the
        // sample can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Collects the shadow of every MediaPlayer created from here on, so the sample's player
        // can be found and inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> samples.add(shadow));

        TrackInfoActivity info = trackInfo("TRACK_URL", trackUrl("track_amazing_grace"));
        assertEquals("Amazing Grace", text(info, R.id.trackInfoTitleTextView));
        // Three labels from three tracks: a priced track shows its price, track_riverside is
        // bundle-only, and track_shenandoah is owned through the test purchase.
        assertEquals(info.getString(R.string.buy_track_button, "$0.99"), info.purchaseButton.getText().toString());
        assertEquals(View.GONE, info.ownershipStatusView.getVisibility());
        assertEquals(info.getString(R.string.buy_track_bundle_only_button),
                trackInfo("TRACK_URL", trackUrl("track_riverside")).purchaseButton.getText().toString());
        assertEquals(info.getString(R.string.buy_track_owned_button),
                trackInfo("TRACK_URL", trackUrl("track_shenandoah")).purchaseButton.getText().toString());

        // The button belongs to the first screen, Amazing Grace, not to the two opened only for
        // their labels.
        View sample = info.findViewById(R.id.trackInfoSampleButton);
        assertEquals(View.VISIBLE, sample.getVisibility());
        sample.performClick();
        // Exactly one player may exist and it must reach STARTED.
        waitFor("the sample", () -> samples.size() == 1 && samples.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(AppConfig.SERVER + "/samples/track_amazing_grace.wav"), samples.get(0).getDataSource());
        assertFalse(binder.isPlaying());
        sample.performClick();
        // A second click pauses the same player instead of creating another.
        assertEquals(ShadowMediaPlayer.State.PAUSED, samples.get(0).getState());
    }

    @Test
    public void buyingFromTrackInfoEndsUnpaidAndTheTrackStaysLocked() {
        TrackInfoActivity info = trackInfo("TRACK_URL", trackUrl("track_amazing_grace"));
        listenToPurchases();

        info.purchaseButton.performClick();
        waitFor("the purchase result", () -> !purchases.isEmpty());
        // Element 1 is the success flag; besides failing, the purchase leaves the screen open and
        // creates no local track.
        assertEquals(false, purchases.get(0)[1]);
        assertFalse(info.isFinishing());
        assertFalse(info.currentTrack.isOwned());
        assertNull(TrackRepository.getInstance().findByProductId("track_amazing_grace"));
    }

    @Test
    public void aPurchaseDeliveredAsSuccessfulSavesAnOwnedPlayableTrack() {
        BillingTestSupport.bindDownloadService();
        // Opens the track's screen first so its details are loaded when the purchase result
        // arrives.
        trackInfo("TRACK_URL", trackUrl("track_swing_low"));
        IabHelper.addTestPurchase("track_swing_low");
        // Calls the billing completion path directly with an OK result; the test purchase added
        // just before makes the track owned.
        BillingManager.getInstance().onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "OK"),
                new Purchase("track_swing_low", "token"));
        waitFor("the bought track on the device", () -> {
            Track bought = TrackRepository.getInstance().findByProductId("track_swing_low");
            // Being found is not enough: the wait ends once the download has made the track
            // playable.
            return bought != null && bought.isAbleToPlay();
        });
    }

    @Test
    public void bundleInfoListsSortedMembersThatOpenTheirInfoAndBuyingEndsUnpaid() {
        BundleInfoActivity info = open(BundleInfoActivity.class, "BUNDLE_PRODUCT_ID", "bundle_gospel");
        waitFor("the bundle", () -> info.contentLayout.getVisibility() == View.VISIBLE);
        assertEquals("All of Gospel", text(info, R.id.bundleInfoTitleTextView));
        assertEquals(info.getString(R.string.buy_bundle_button, "$0.99"), text(info, R.id.bundleInfoPurchaseButton));
        assertTrue(shadowOf(info.descriptionView).getLastLoadDataWithBaseURL().data.contains("The spirituals bundle and every hymn"));
        ListView members = info.findViewById(R.id.bundleInfoTracksListView);
        List<String> titles = new ArrayList<>();
        // Each row's main title is read through getView, so the list reflects the adapter's order.
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            titles.add(((TextView) members.getAdapter().getView(i, null, members).findViewById(R.id.itemMainTitle)).getText().toString());
        }
        assertEquals(List.of("Amazing Grace", "Spirituals"), titles);

        // A track row's hit area opens the track screen with its detail URL as TRACK_URL; a bundle
        // row's info button opens another bundle screen by product id.
        members.getAdapter().getView(0, null, members).findViewById(R.id.itemHitArea).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following start.
        Intent track = shadowOf(info).getNextStartedActivity();
        assertEquals(TrackInfoActivity.class.getName(), track.getComponent().getClassName());
        assertTrue(track.getStringExtra("TRACK_URL").endsWith("/api/tracks/track_amazing_grace"));
        members.getAdapter().getView(1, null, members).findViewById(R.id.infoButton).performClick();
        Intent bundle = shadowOf(info).getNextStartedActivity();
        assertEquals(BundleInfoActivity.class.getName(), bundle.getComponent().getClassName());
        assertEquals("bundle_spirituals", bundle.getStringExtra("BUNDLE_PRODUCT_ID"));

        listenToPurchases();
        info.findViewById(R.id.bundleInfoPurchaseButton).performClick();
        waitFor("the purchase result", () -> !purchases.isEmpty());
        assertEquals(false, purchases.get(0)[1]);
        assertFalse(info.isFinishing());
        assertNull(TrackRepository.getInstance().findByProductId("track_amazing_grace"));
    }
}
