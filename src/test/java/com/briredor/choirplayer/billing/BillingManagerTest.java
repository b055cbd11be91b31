/*
 * Tests BillingManager under the AppHarness test application against the local server. It covers
 * pricing store products, a purchase flow that ends unpaid, a purchase the store reports, and
 * restores with and without a forced download. Every purchase result reaches the listener added in
 * setUp, which appends the product and success flag to purchases. The waits poll those records or
 * Restore's flags, and the singletons are reset after each test.
 */
package com.briredor.choirplayer.billing;

import static com.briredor.choirplayer.activity.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.briredor.choirplayer.activity.AppHarness;
import com.briredor.choirplayer.api.TrackRepository;
import com.briredor.choirplayer.iab.IabHelper;
import com.briredor.choirplayer.iab.IabResult;
import com.briredor.choirplayer.iab.Purchase;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.remote.TrackDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The store, purchase and restore jobs through BillingManager, as the store screens call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHarness.TestApp.class)
public class BillingManagerTest {

    /**
     * The four catalog tracks; a restore that finds no purchases must leave none of them saved
     * locally.
     */
    private static final String[] CATALOG = {"track_amazing_grace", "track_swing_low", "track_riverside", "track_shenandoah"};

    private final List<Object[]> purchases = new ArrayList<>();
    private BillingManager billing;

    @BeforeClass
    public static void startServer() throws Exception {
        AppHarness.startServer();
    }

    @Before
    public void setUp() throws Exception {
        billing = BillingManager.getInstance();
        // Each result is stored as a two-element array: the product, which is null when the flow
        // failed, and the success flag.
        billing.addPurchaseListener((product, success) -> purchases.add(new Object[]{product, success}));
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.resetSingletons();
    }

    @Test
    public void storeListShowsPricedProductsThatAreNotOwned() {
        List<List<Product>> shown = new ArrayList<>();
        // Loads the whole catalog and hands it to queueProducts at high priority; the wait ends
        // when the synced products come back.
        TrackRepository.getInstance().loadProducts(null, null, new TrackRepository.ProductsCallback() {
            @Override
            public void onProducts(List<Product> products) {
                billing.queueProducts(products, BillingManager.Priority.HIGH, new BillingManager.ProductCallback() {
                    @Override
                    public void onSuccess(List<Product> synced) {
                        shown.add(synced);
                    }

                    @Override
                    public void onError(String message) {
                        fail(message);
                    }
                });
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        }, true);
        waitFor("the priced products", () -> !shown.isEmpty());

        assertFalse(shown.get(0).isEmpty());
        // Every product shown must be available, carry a non-empty price string and not be owned;
        // the product ID is the failure message.
        for (Product product : shown.get(0)) {
            assertTrue(product.getProductId(), product.isAvailable());
            assertFalse(product.getProductId(), product.getPrice().isEmpty());
            assertFalse(product.getProductId(), product.isOwned());
        }
    }

    @Test
    public void buyingATrackEndsUnpaidAndTheTrackStaysLocked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TrackDTO track = TrackRepository.getInstance().findTrackByProductId("track_amazing_grace");
        // queryProduct marks the track available without any wait, as the next assertion checks.
        billing.queryProduct(track, BillingManager.Priority.HIGH);
        assertTrue(track.isAvailable());

        billing.launchPurchaseFlow(activity, track);
        // The flow fails at once, and one result with a null product and false is recorded before
        // launchPurchaseFlow returns.
        assertEquals(1, purchases.size());
        assertNull(purchases.get(0)[0]);
        assertEquals(false, purchases.get(0)[1]);
        assertFalse(track.isOwned());
        // The local data TrackRepository is fully qualified because the api TrackRepository is
        // imported under the same simple name; an unpaid track must not be saved there.
        assertNull(com.briredor.choirplayer.data.TrackRepository.getInstance().findByProductId("track_amazing_grace"));

        // The failed flow is over, so the next attempt runs too.
        billing.launchPurchaseFlow(activity, track);
        assertEquals(2, purchases.size());
    }

    @Test
    public void aPurchaseTheStoreReportsIsLookedUpAndOwned() {
        // Feeds a successful store result straight into the finish handler, which must look the
        // product up and report it owned.
        billing.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "OK"),
                new Purchase("track_swing_low", "token"));
        waitFor("the purchased track", () -> !purchases.isEmpty());

        Product product = (Product) purchases.get(0)[0];
        assertEquals("track_swing_low", product.getProductId());
        assertEquals(true, purchases.get(0)[1]);
        assertTrue(product.isOwned());
    }

    @Test
    public void restorePurchasesFindsNone() {
        Restore restore = new Restore();
        billing.restorePurchases(restore);
        waitFor("the restore", () -> restore.complete || restore.error != null);

        assertNull(restore.error);
        for (String productId : CATALOG) {
            assertNull(productId, com.briredor.choirplayer.data.TrackRepository.getInstance().findByProductId(productId));
        }
    }

    @Test
    public void restoreSavesATrackTheStoreReportsOwned() {
        IabHelper.addTestPurchase("track_shenandoah");
        Restore restore = new Restore();
        // Not forced, so the restored track is saved as owned but not on the device, unlike the
        // forced case below.
        billing.startRestore(false, restore);
        waitFor("the restore", () -> restore.complete || restore.error != null);

        assertNull(restore.error);
        Track track = com.briredor.choirplayer.data.TrackRepository.getInstance().findByProductId("track_shenandoah");
        assertNotNull(track);
        assertTrue(track.isOwned());
        assertFalse(track.isOnDevice());
        assertNull(com.briredor.choirplayer.data.TrackRepository.getInstance().findByProductId("track_swing_low"));
    }

    @Test
    public void aForcedRestoreAskedBeforeSetupRunsWhenSetupEndsAndDownloads() {
        // Binds the download service first, so the forced restore has a service to download
        // through.
        BillingTestSupport.bindDownloadService();
        BillingTestSupport.Events downloads = new BillingTestSupport.Events();
        IabHelper.addTestPurchase("track_shenandoah");
        // A new BillingManager rather than the singleton, so a restore can be requested before
        // initBilling has set billing up.
        BillingManager early = new BillingManager(RuntimeEnvironment.getApplication());
        Restore restore = new Restore();
        early.startRestore(true, restore);
        // The end of setup must run the restore requested above.
        early.initBilling();
        waitFor("the restore", () -> restore.complete || restore.error != null);

        assertNull(restore.error);
        // The forced restore must also download the track, so the test waits for its completion
        // notice.
        waitFor("the restored track's download", () -> downloads.completed.contains("track_shenandoah"));
        assertTrue(com.briredor.choirplayer.data.TrackRepository.getInstance().findByProductId("track_shenandoah").isOnDevice());
    }

    /**
     * Records a restore's outcome; the fields are volatile because the test thread polls them
     * while the callbacks may run on another thread.
     */
    private static class Restore implements BillingManager.RestoreCallback {
        volatile boolean complete;
        volatile String error;

        @Override
        public void onRestoreSuccess() {
        }

        @Override
        public void onRestoreError(String message) {
            error = message;
        }

        @Override
        public void onRestoreComplete() {
            complete = true;
        }
    }
}
