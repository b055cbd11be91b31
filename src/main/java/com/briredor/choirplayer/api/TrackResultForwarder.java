/*
 * Second stage of ProductLookupCallback: relays the track fetched by URL, or a failure, to that
 * callback's BundleCallback on the repository's main handler, doing nothing when the
 * BundleCallback is null.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.model.remote.TrackDTO;

class TrackResultForwarder implements TrackRepository.TrackCallback {

    final ProductLookupCallback bundleCallback;

    TrackResultForwarder(ProductLookupCallback bundleCallback) {
        this.bundleCallback = bundleCallback;
    }

    @Override
    public void onTrack(final TrackDTO track) {
        if (this.bundleCallback.callback != null) {
            this.bundleCallback.repository.mainHandler.post(() -> this.bundleCallback.callback.onTrack(track));
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (this.bundleCallback.callback != null) {
            // The repository's error text is discarded, so the caller only learns which product ID
            // failed.
            this.bundleCallback.repository.mainHandler.post(() -> this.bundleCallback.callback.onError("No track found with this product ID: " + this.bundleCallback.productId));
        }
    }
}
