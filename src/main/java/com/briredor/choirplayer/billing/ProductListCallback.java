/*
 * First step of a restore: once the track list arrives, the billing manager refreshes inventory
 * for every product and bundle in it, and ProductInfoCallback then restores the tracks on a new
 * thread. Either failure clears the billing manager's restoring flag and sends the error to the
 * stored callback list.
 */
package com.briredor.choirplayer.billing;

import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.remote.TrackListDTO;
import com.briredor.choirplayer.api.TrackRepository;
import com.briredor.choirplayer.util2.EmulatorCheck;

import java.util.ArrayList;
import java.util.List;

class ProductListCallback implements TrackRepository.TrackListLoadCallback {

    final BillingManager billingManager;
    final boolean forceSync;
    final List callbackList;

    ProductListCallback(BillingManager billingManager, boolean forceSync, List callbackList) {
        this.billingManager = billingManager;
        this.forceSync = forceSync;
        this.callbackList = callbackList;
    }

    @Override
    public void onTrackList(final TrackListDTO trackList) {
        AppLog.logInfo(BillingManager.TAG, "TLST: Track list found with " + trackList.getTracks().size() + " tracks");
        // Track DTOs are captured now and carried into ProductInfoCallback, so the later restore
        // uses this same list.
        final List trackDTOs = trackList.getTrackDTOs();
        AppLog.logInfo(BillingManager.TAG, "PROD: Querying " + trackList.getProductsAndBundles().size() + " tracks and products");
        ArrayList productsAndBundles = trackList.getProductsAndBundles();
        // On an emulator the inventory refresh is skipped and tracks are restored at once.
        if (!EmulatorCheck.isEmulator()) {
            billingManager.refreshInventory(productsAndBundles, new ProductInfoCallback(this, trackDTOs));
        }
        else {
            AppLog.logInfo(BillingManager.TAG,"Emulator...");
            // The restore runs on a new thread here too, matching the path through
            // ProductInfoCallback.
            new Thread(() -> billingManager.restoreTracks(trackDTOs, forceSync, callbackList)).start();
        }
    }

    @Override
    public void onError(String errorMessage) {
        AppLog.logError(BillingManager.TAG, "Problem getting track list: " + errorMessage);
        billingManager.restoring = false;
        // The error text reaches callbackList unchanged.
        billingManager.notifyRestoreError(callbackList, errorMessage);
    }
}
