package com.briredor.choirplayer.billing;

import com.briredor.choirplayer.iab.IabResult;
import com.briredor.choirplayer.iab.Purchase;
import com.briredor.choirplayer.model.remote.BundleDTO;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.api.TrackRepository;

/**
 * Passes a product lookup result to BillingManager together with the purchase and the IabResult
 * response code.
 */
class ProductLookupForwarder implements TrackRepository.BundleCallback {

    final BillingManager products;
    final Purchase purchase;
    final IabResult client;

    ProductLookupForwarder(BillingManager products, Purchase purchase, IabResult client) {
        this.products = products;
        this.purchase = purchase;
        this.client = client;
    }

    @Override
    public void onBundle(BundleDTO bundle) {
        products.handleLookupResult(bundle, purchase, client.getResponse());
    }

    @Override
    public void onTrack(TrackDTO track) {
        products.handleLookupResult(track, purchase, client.getResponse());
    }

    @Override
    public void onError(String errorMessage) {
        // On error the item and the purchase are both passed as null, while the response code is
        // still passed.
        products.handleLookupResult(null, null, client.getResponse());
    }
}
