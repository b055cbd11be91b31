/*
 * Passes a product lookup's outcome to BillingManager.handleLookupResult together with the
 * purchase and the response code from the stored IabResult. A bundle or a track is passed as
 * found; on error the item and purchase are both null, the response code is kept and the error
 * text is not passed on.
 */
package com.briredor.choirplayer.billing;

import com.briredor.choirplayer.iab.IabResult;
import com.briredor.choirplayer.iab.Purchase;
import com.briredor.choirplayer.model.remote.BundleDTO;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.api.TrackRepository;

class ProductLookupForwarder implements TrackRepository.BundleCallback {

    final BillingManager billingManager;
    final Purchase purchase;
    final IabResult result;

    ProductLookupForwarder(BillingManager billingManager, Purchase purchase, IabResult result) {
        this.billingManager = billingManager;
        this.purchase = purchase;
        this.result = result;
    }

    @Override
    public void onBundle(BundleDTO bundle) {
        billingManager.handleLookupResult(bundle, purchase, result.getResponse());
    }

    @Override
    public void onTrack(TrackDTO track) {
        billingManager.handleLookupResult(track, purchase, result.getResponse());
    }

    @Override
    public void onError(String errorMessage) {
        billingManager.handleLookupResult(null, null, result.getResponse());
    }
}
