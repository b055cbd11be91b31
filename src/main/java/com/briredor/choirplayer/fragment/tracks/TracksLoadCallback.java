/*
 * First stage of product loading for GetTracksByGroupAndSubGroupFragment. Load errors go straight
 * to showError. Otherwise the products are shown at once on an emulator, or queued with
 * BillingManager at high priority for TracksSyncCallback to show.
 */
package com.briredor.choirplayer.fragment.tracks;

import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.api.TrackRepository;
import com.briredor.choirplayer.util2.EmulatorCheck;

import java.util.List;

class TracksLoadCallback implements TrackRepository.ProductsCallback {

    final GetTracksByGroupAndSubGroupFragment owner;

    TracksLoadCallback(GetTracksByGroupAndSubGroupFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProducts(List<Product> products) {
        // On an emulator the BillingManager queue is skipped and the products are shown as loaded.
        if(EmulatorCheck.isEmulator()) {
            owner.showTracks(products);
            return;
        }
        BillingManager.getInstance().queueProducts(products, BillingManager.Priority.HIGH,
                new TracksSyncCallback(this));
    }

    @Override
    public void onError(String errorMessage) {
        owner.showError(errorMessage);
    }
}
