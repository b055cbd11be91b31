/*
 * Wraps the in-app billing helper as one shared manager that sets up billing, fetches store
 * inventory for products, runs the purchase flow and restores owned tracks. Setup starts in
 * getInstance and finishes asynchronously in onIabSetupFinished, which sets setupComplete, replays
 * restores parked before setup and starts the queue worker. Inventory queries run either on the
 * caller's thread (queryProducts) or on one background worker that drains a high and a low
 * priority queue, with the refreshing and worker fields deciding which path a request takes. A
 * restore fetches the remote track list and passes each owned entry through syncTrack, which
 * creates missing database rows and queues downloads. Callbacks to product, restore and track
 * listeners are posted to the main thread, while purchase listeners are called on the thread that
 * completes the purchase.
 */
package com.briredor.choirplayer.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.api.TrackRepository;
import com.briredor.choirplayer.iab.IabException;
import com.briredor.choirplayer.iab.IabHelper;
import com.briredor.choirplayer.iab.IabResult;
import com.briredor.choirplayer.iab.Inventory;
import com.briredor.choirplayer.iab.Purchase;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.preferences.LicensedTrackPaths;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as its own listener for billing setup, purchase completion and download state, so those
 * results come back into this instance.
 */
public class BillingManager implements  IabHelper.SetupFinishedListener, IabHelper.PurchaseFinishedListener, DownloadManager.DownloadStateListener {
    public enum Priority {
        HIGH, LOW
    }

    /******************************************
     * Constants
     ******************************************/
    public final static Priority defaultPriority = Priority.LOW;
    final static String TAG = BillingManager.class.getSimpleName();


    /***************************************************************
     * Private data
     ***************************************************************/
    private static BillingManager instance;


    /**
     * Last inventory handed to applyInventory, replaced on every successful query.
     */
    private Inventory inventory;
    private Context context;
    private IabHelper iabHelper;
    /**
     * Both collaborators are fetched once as shared instances when this object is built.
     */
    private DownloadManager downloadManager = DownloadManager.getInstance();
    private TrackRepository restClient = TrackRepository.getInstance();


    /**
     * True while a helper inventory query runs; processQueue waits on it and queryProducts queues
     * instead of querying when it and setupComplete are both true.
     */
    private boolean refreshing = false;
    /**
     * Set when a restore starts its track-list request and cleared either in restoreTracks when no
     * download was started or in onDownloadsIdle; while true, new restores get success at once.
     */
    boolean restoring = false;
    /**
     * Blocks a second purchase flow until completePurchase clears it.
     */
    private boolean purchasing = false;
    /**
     * Set true even when setup fails, so queued work and parked restores go ahead after a failed
     * setup.
     */
    private boolean setupComplete = false;

    /**
     * Sets ignore duplicate registrations and give no fixed notification order.
     */
    private HashSet<PurchaseListener> purchaseListeners= new HashSet<PurchaseListener>();
    private HashSet<TrackListener> trackListeners= new HashSet<TrackListener>();


    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a background thread owns the queues, which makes queueProducts add to a queue
     * instead of starting another thread.
     */
    private Thread worker = null;

    /**
     * Requests run first in, first out; every high priority request is taken before any low
     * priority one.
     */
    private List<QueuedRequest> highPriorityQueue = new ArrayList<>();
    private List<QueuedRequest> lowPriorityQueue = new ArrayList<>();
    /**
     * Restore callbacks received before setup finished, replayed together by onIabSetupFinished.
     */
    private List<RestoreCallback> pendingRestores = new ArrayList<>();

    /**
     * Becomes true if any parked restore asked for a forced sync, so the single replay is forced.
     */
    private boolean restoreAfterSetup = false;


    /**
     * Registers for download events; the constructor is public, so every instance built registers
     * its own listener.
     */
    public BillingManager(Context context) {
        this.context = context;
        downloadManager.addListener(this);
    }

    /**
     * The first call also starts billing setup; its result arrives later through
     * onIabSetupFinished, so early queries and restores are queued or parked.
     */
    public static BillingManager getInstance() {
        if(instance == null) {
            instance = new BillingManager(ChoirApplication.getAppContext());
            instance.initBilling();
        }
        return instance;
    }

    /**
     * Takes one request per pass, high queue before low, but only when setup is done and no query
     * is running; otherwise polls once a second. With high [A] and low [B, C] the queries run A,
     * B, C, and each posts its callback to the main thread.
     */
    private void processQueue() {
        while(highPriorityQueue .size() > 0 || lowPriorityQueue.size() > 0) {
            if(!refreshing && setupComplete) {
                // Taking a request and running its query both happen under the instance lock.
                synchronized (this) {
                    if (highPriorityQueue.size() > 0) {
                        QueuedRequest request = highPriorityQueue.get(0);
                        highPriorityQueue.remove(request);
                        if (request != null) {
                            queryInventory(request.products, request.listener);
                        }
                    } else if (lowPriorityQueue.size() > 0) {
                        QueuedRequest request = lowPriorityQueue.get(0);
                        lowPriorityQueue.remove(request);
                        if (request != null) {
                            queryInventory(request.products, request.listener);
                        }
                    }
                }
            } else {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    AppLog.logInfo(TAG, "Thread sleep for process queued products interrupted");
                }
            }
        }
        // Clearing this lets queueProducts and onIabSetupFinished start a new worker once the
        // queues are empty. A request queued while this worker was ending gets a new worker.
        worker = null;
        if (highPriorityQueue.size() > 0 || lowPriorityQueue.size() > 0) {
            startWorker();
        }
    }

    private void startWorker() {
        worker  = new Thread(() -> {
                    processQueue();
        });
        worker.start();
    }

    /**
     * One waiting inventory query; the listener may be null, as for requests queued by
     * queryProducts.
     */
    class QueuedRequest {
        ProductCallback listener;
        List<Product> products;
    }


    /**
     * Both methods are posted to the main thread by queryInventory.
     */
    public interface ProductCallback {
        void onSuccess(List<Product> products);
        void onError(String message);
    }

    /**
     * Called directly from completePurchase; product is null when no purchase came back, and
     * success can still be true then if the helper reported success.
     */
    public interface PurchaseListener {
        void onPurchaseResult(Product product, boolean success);
    }

    public interface RestoreCallback {
        void onRestoreSuccess();
        void onRestoreError(String error);
        void onRestoreComplete();
    }

    /**
     * Posted to the main thread each time a restore creates a new database row for an owned track.
     */
    public interface TrackListener {
        void onTrackReady(Track track);
    }


    /**
     * Always queued at the default low priority.
     */
    public void refreshInventory(List<Product> products, ProductCallback listener) {
        queueProducts(products, defaultPriority, listener);
    }

    /**
     * The public key comes from LicensedTrackPaths; calling this again replaces the helper and
     * starts a fresh setup.
     */
    public void initBilling() {
        iabHelper = new IabHelper(context, LicensedTrackPaths.getPublicKey());
        iabHelper.startSetup(this);
    }

    public void removePurchaseListener(PurchaseListener purchaseListener) {
        purchaseListeners.remove(purchaseListener);
    }

    public void removeTrackListener(TrackListener trackListener) {
        trackListeners.remove(trackListener);
    }


    /**
     * Marks the worker as busy before the query, so requests arriving meanwhile are queued and
     * then drained by the same thread afterwards.
     */
    private void refreshInBackground(List<Product> products, ProductCallback listener) {
        worker = new Thread(() -> {
               queryInventory(products, listener);
               processQueue();
        });
        worker.start();
    }

    /**
     * Only the products' own IDs are queried here, not their bundles. The inner finally resets
     * refreshing before the outer catch runs, so an IabException also leaves refreshing false, and
     * each failure posts onError with its own message.
     */
    private void queryInventory(List<Product> products, ProductCallback listener) {
        try {
            List<String> skus = new ArrayList<>();

            for(int i = 0; i < products.size(); i++) {
                skus.add(products.get(i).getProductId());
            }
            try {
                refreshing = true;
                Inventory inventory = iabHelper.queryInventory(true, skus);
                applyInventory(products, inventory);
                if(listener != null) {
                    mainHandler.post(() -> listener.onSuccess(products));
                }
            } catch (IllegalStateException e1) {
                AppLog.logErrorWithException(TAG,"In app billing not set up", e1);
                if(listener != null) {
                    mainHandler.post(() -> listener.onError("In app billing not set up"));
                }
            } finally {
                refreshing = false;
            }
        } catch (IabException e1) {
            AppLog.logErrorWithException(TAG,"Problem querying inventory", e1);
            if(listener != null) {
                mainHandler.post(() -> listener.onError("Problem querying inventory"));
            }
        }
    }


    /**
     * Forced restore: owned tracks are also checked for download or removal.
     */
    public void restorePurchases(RestoreCallback callback) {
        startRestore(true, callback);
    }


    /**
     * Package-private so restore code outside this class can report errors; a null or empty list
     * is a no-op and null entries are skipped.
     */
    void notifyRestoreError(List<RestoreCallback> listeners, String error) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for(RestoreCallback callback : listeners) {
            if(callback == null) { continue; }
            mainHandler.post(() -> callback.onRestoreError(error));
        }
    }

    private void notifyRestoreSuccess(List<RestoreCallback> listeners) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        for(RestoreCallback callback : listeners) {
            if(callback == null) { continue; }
            mainHandler.post(() -> callback.onRestoreSuccess());
        }
    }

    /**
     * Posts onRestoreComplete to every non-null callback, once per restore batch.
     */
    private void notifyRestoreListeners(List<RestoreCallback> listeners) {
        if (listeners == null || listeners.size() == 0) {
            return;
        } else {
            for (RestoreCallback callback : listeners) {
                if (callback == null) {
                    continue;
                }
                mainHandler.post(() -> callback.onRestoreComplete());
            }
        }
    }


    @Override
    public void onIabSetupFinished(IabResult iabResult) {
        // A failed setup is only logged; the code below runs the same way either way.
        if (!iabResult.isSuccess()) {
            AppLog.logError(TAG,"Problem setting up IAB: " + iabResult.getMessage());
        }
        setupComplete = true;
        // Restores asked for before setup are replayed here as one batch, with restoreAfterSetup
        // passed as forceSync. The batch gets its own copy, since the track-list callback keeps it
        // after pendingRestores is cleared.
        if(pendingRestores.size() > 0) {
            doRestore(restoreAfterSetup, new ArrayList<>(pendingRestores));
            restoreAfterSetup = false;
            pendingRestores.clear();
        }
        // Starts a worker only if none is running, so the queues keep a single drainer.
        if((lowPriorityQueue.size() > 0 || highPriorityQueue.size() > 0) && worker == null) {
            startWorker();
        }
    }

    /**
     * Blocking lookup for one product; the product passed in is updated in place and returned.
     */
    public Product queryProduct(Product product, Priority priority) {
        List<Product> products = new ArrayList<>();
        products.add(product);
        return queryProducts(products, priority).get(0);
    }

    @Override
    public void onDownloadError(String message) {

    }

    @Override
    public void onDownloadsFinished() {

    }

    /**
     * Ends a restore that started downloads, allowing the next restore to make a new track-list
     * request.
     */
    @Override
    public void onDownloadsIdle() {
        this.restoring = false;
    }

    @Override
    public void onDownloadComplete(String trackName) {

    }

    @Override
    public void onDownloadFailed(String trackName) {

    }

    /**
     * Containing bundle IDs are added to the SKU list so they are fetched in the same query.
     */
    public List<Product> queryProducts(List<Product> products, Priority priority) {
        try {
            List<String> skus = new ArrayList<>();
            for(Product product : products) {
                skus.add(product.getProductId());
                List<ProductBundle> bundles = product.getContainingBundles();
                if(bundles != null && bundles.size() > 0) {
                    for(ProductBundle bundle: bundles){
                        skus.add(bundle.getProductId());
                    }
                }
            }
            // When another query is running and setup is done, the products are queued with no
            // callback and returned unchanged, to be updated later by the worker. In every other
            // case, including before setup, the helper is queried directly; an
            // IllegalStateException is logged and the products come back without new inventory.
            if(refreshing && setupComplete) {
                AppLog.logInfo(TAG, "Currently refreshing inventory or setup incomplete... queueing products async");
                queueProducts(products, priority, null);
            } else {
                try {
                    refreshing = true;
                    Inventory inventory = iabHelper.queryInventory(true, skus);
                    applyInventory(products, inventory);
                } catch (IllegalStateException e) {
                    AppLog.logErrorWithException(TAG,"In app billing not set up", e);
                }  finally {
                    refreshing = false;
                }
            }
         } catch (IabException e) {
            AppLog.logErrorWithException(TAG,"Problem querying inventory", e);
        }
        return products;
    }




    public void queueProductQuery(Product product, Priority priority, ProductCallback productCallback) {
        List<Product> query = new ArrayList<>();
        query.add(product);
        queueProducts(query, priority, productCallback);
    }

    /**
     * Queues when a query is running, a worker exists or setup is not done, starting a worker if
     * there is none. Example: before setup a low priority request is queued, a worker starts and
     * sleeps in one-second steps until setupComplete is true. Otherwise the query starts at once
     * on a new thread.
     */
    public void queueProducts(List<Product> products, Priority priority, ProductCallback productCallback) {
        if(refreshing || worker != null || !setupComplete) {
            Log.d(TAG, "Refreshing currently... queueing products");
            QueuedRequest request = new QueuedRequest();
            request.listener = productCallback;
            request.products = products;
            if(priority == Priority.HIGH) {
                highPriorityQueue.add(request);
            } else {
                lowPriorityQueue.add(request);
            }
            if(worker == null) {
                startWorker();
            }
        } else {
            refreshInBackground(products, productCallback);
        }
    }

    /**
     * Keeps the inventory and pushes it into each product so its state reflects the store.
     */
    private void applyInventory(List<Product> products, Inventory inventory) {
        this.inventory = inventory;
        for(Product product : products) {
            product.applyInventory(inventory);
            List<ProductBundle> bundles = product.getContainingBundles();
            if(bundles != null && bundles.size() > 1) {
                for(ProductBundle bundle: bundles) {
                    bundle.applyInventory(inventory);
                }
            }
        }
    }

    public void launchPurchaseFlow(Activity activity, Product product) {
        // A call while a flow is open or before setup is ignored, and no listener is notified.
        if(purchasing || !setupComplete) {
            AppLog.logInfo(TAG, "Not starting purchase flow, still purchasing...");
            return;
        }
        purchasing = true;
        try {
            iabHelper.launchPurchaseFlow(activity, product.getProductId(), 246, this);
        } catch (IllegalStateException e) {
            // Setup failed: the flow ends unpaid, as a flow with no purchase does.
            AppLog.logErrorWithException(TAG,"In app billing not set up", e);
            completePurchase(null, null, false);
        }
    }



    @Override
    public void onIabPurchaseFinished(IabResult iabResult, Purchase purchase) {
        if(purchase == null) {
            completePurchase(null, null, iabResult.isSuccess());
        } else {
            restClient.loadTrackByProductId(purchase.getSku(), new ProductLookupForwarder(this, purchase, iabResult));
        }
    }

    /**
     * Ends the purchase flow with the product found for the purchased SKU; success needs an OK
     * billing response.
     */
    void handleLookupResult(Product product, Purchase purchase, int responseCode) {
        completePurchase(product, purchase, responseCode == IabHelper.BILLING_RESPONSE_RESULT_OK);
    }

    /**
     * Clears purchasing before notifying, so a listener may start a new flow; the purchase is
     * attached only when both product and purchase are known.
     */
    private void completePurchase(Product product, Purchase purchase, boolean success) {
        purchasing = false;

        if(product != null && purchase != null)  {
            product.setPurchase(purchase);
        }

        for(PurchaseListener listener : purchaseListeners) {
            listener.onPurchaseResult(product, success);
        }
    }

    /**
     * Returns false when the helper throws IllegalStateException, so the caller treats the result
     * as not handled here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            return iabHelper.handleActivityResult(requestCode, resultCode, data);
        } catch (IllegalStateException e) {
            AppLog.logErrorWithException(TAG,"In app billing not set up", e);
            return false;
        }
    }

    public void addPurchaseListener(PurchaseListener purchaseListener) {
        purchaseListeners.add(purchaseListener);
    }

    public void addTrackListener(TrackListener trackListener) {
        trackListeners.add(trackListener);
    }

    /**
     * Wraps the single callback so it takes the same batch path as replayed restores.
     */
    public void startRestore(boolean forceSync, RestoreCallback restoreCallback) {
        List<RestoreCallback> callbacks = new ArrayList<>();
        callbacks.add(restoreCallback);
        doRestore(forceSync, callbacks);
    }

    /**
     * Before setup, callbacks are parked in pendingRestores for onIabSetupFinished, and a forced
     * request makes the replay forced. A restore already in progress answers new callers with
     * success at once and makes no second track-list request.
     */
    private void doRestore(boolean forceSync, List<RestoreCallback> restoreCallbacks) {
        AppLog.logInfo(TAG, "REST: Starting restore purchases");
        if(!setupComplete) {
            AppLog.logInfo(TAG, "REST: Setup not yet complete");
            restoreAfterSetup |= forceSync;
            pendingRestores.addAll(restoreCallbacks);
            return;
        }
        if(restoring) {
            AppLog.logInfo(TAG, "REST: Already restoring.. finishing");
            notifyRestoreSuccess(restoreCallbacks);
            return;
        }
        // Set before the request so restores arriving while it runs take the already-restoring
        // branch.
        restoring = true;
        AppLog.logInfo(TAG, "TLST: Getting track list");
        restClient.requestTrackList(new ProductListCallback(this, forceSync, restoreCallbacks));
    }





    /**
     * Counts downloads started across the list, then posts completion to every callback even if
     * some tracks reported errors. Example: three entries with one download queued gives a count
     * of one, so restoring stays true until downloads go idle; with zero, restoring is cleared and
     * the download manager is told downloads are complete.
     */
    void restoreTracks(List<TrackDTO> trackDTOList, boolean forceSync, List<RestoreCallback> listeners) {
        int startedDownloads = 0;
        for (TrackDTO trackDTO : trackDTOList) {
            if(syncTrack(trackDTO, forceSync, listeners)) {
                startedDownloads++;
            }
        }
        notifyRestoreListeners(listeners);
        if(startedDownloads == 0) {
            restoring = false;
            mainHandler.post(() -> downloadManager.onDownloadsComplete());
        }
    }

    /**
     * Returns true only when a download was queued. An unowned entry is skipped; an unknown track
     * is fetched in full from its URL on this thread, given the list entry's purchase and SKU
     * details, saved, and announced to track listeners; a known unowned row is marked owned and
     * saved.
     */
    private boolean syncTrack(TrackDTO rest, boolean forceSync, List<RestoreCallback> listeners) {
        com.briredor.choirplayer.data.TrackRepository trackDB = com.briredor.choirplayer.data.TrackRepository.getInstance();
        AppLog.logInfo(TAG, "OWND: Checking " + rest.getTitle());
        if(!rest.isOwned()) {
            return false;
        }
        AppLog.logInfo(TAG, "OWND: " + rest.getTitle() + " is owned");

        Track track = trackDB.findByProductId(rest.getProductId());
        if(track == null) {
            AppLog.logInfo(TAG, "INFO: Getting " + rest.getTitle() + " from URL");
            TrackDTO trackFullDTO = this.restClient.getTrackByUrl(rest.getTrackURL());
            if(trackFullDTO == null) {
                AppLog.logError(TAG, "Problem getting track full info");
                notifyRestoreError(listeners, "Error retrieving track info");
                return false;
            } else {
                trackFullDTO.setPurchase(rest.getPurchase());
                trackFullDTO.setSkuDetails(rest.getSkuDetails());
                AppLog.logInfo(TAG, "INFO: " + trackFullDTO.getTitle() + " info found");
                AppLog.logInfo(TAG, "TKDB: " + trackFullDTO.getTitle() + " not found in DB, creating");
                track = trackDB.createFromRemoteSync(trackFullDTO);
                for(TrackListener listener : trackListeners) {
                    Track finalTrack = track;
                    mainHandler.post(() -> listener.onTrackReady(finalTrack));
                }
            }
        } else if(!track.isOwned()) {
            track.setIsOwned(rest.isOwned());
            trackDB.save(track);
        }
        // Without a forced sync only database state changes; no download is queued or removed.
        if(!forceSync) {
            AppLog.logInfo(TAG, "DOWN: " +track.getTitle() +" skipping download check, not requested");
            return false;
        }

        // A download is queued only for a track that should download, is not on the device and is
        // owned. Otherwise a track on the device that is either not to be downloaded or not owned
        // is removed; for example shouldDownload false, on device, owned leads to axeDownload.
        // Other cases only log.
        if(!track.getShouldDownload() || track.isOnDevice() || !track.isOwned()) {
            if((track.getShouldDownload() && track.isOwned()) || !track.isOnDevice()) {
                AppLog.logInfo(TAG, "DOWN: " + track.getTitle() + " already on device");
            } else {
                AppLog.logInfo(TAG, "DOWN: " + track.getTitle() + " on device but not should download deleting");
                downloadManager.axeDownload(track);
            }
        } else {
            AppLog.logInfo(TAG, "DOWN: " + track.getTitle() + " starting download");
            downloadManager.queueDownload(track);
            return true;
        }
        return false;
    }


}
