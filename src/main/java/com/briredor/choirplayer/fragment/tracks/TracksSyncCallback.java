/*
 * Second stage after TracksLoadCallback: passes the products BillingManager returns, or its error,
 * to the fragment that TracksLoadCallback holds.
 */
package com.briredor.choirplayer.fragment.tracks;

import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.billing.Product;

import java.util.List;

class TracksSyncCallback implements BillingManager.ProductCallback {

    final TracksLoadCallback owner;

    TracksSyncCallback(TracksLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(List<Product> products) {
        // owner.owner is the GetTracksByGroupAndSubGroupFragment that started the load.
        owner.owner.showTracks(products);
    }

    @Override
    public void onError(String errorMessage) {
        owner.owner.showError(errorMessage);
    }
}
