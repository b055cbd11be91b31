/*
 * Second step of a restore started by ProductListCallback: once product info is loaded, tracks are
 * restored on a new thread using that callback's force-sync flag and callback list; on failure the
 * restoring flag is cleared and the error is reported.
 */
package com.briredor.choirplayer.billing;

import com.briredor.choirplayer.logging.AppLog;

import java.util.List;

class ProductInfoCallback implements BillingManager.ProductCallback {

    final ProductListCallback state;
    final List tracks;

    ProductInfoCallback(ProductListCallback state, List tracks) {
        this.state = state;
        this.tracks = tracks;
    }

    @Override
    public void onSuccess(List<Product> products) {
        // The returned products are only counted for the log.
        AppLog.logInfo(BillingManager.TAG, "PROD: Populated " + products.size() + " products with their info");
        new Thread(() -> state.billingManager.restoreTracks(tracks, state.forceSync, state.callbackList)).start();
    }

    @Override
    public void onError(String errorMessage) {
        AppLog.logError(BillingManager.TAG, "Problem getting product infos: " + errorMessage);
        state.billingManager.restoring = false;
        state.billingManager.notifyRestoreError(state.callbackList, errorMessage);
    }
}
