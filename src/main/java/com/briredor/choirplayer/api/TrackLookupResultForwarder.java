/*
 * Relays a track lookup to the ProductTrackLoader's callback on the repository's main handler,
 * skipping delivery when that callback is null.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.model.remote.TrackDTO;

class TrackLookupResultForwarder implements TrackRepository.TrackCallback {

    final ProductTrackLoader lookup;

    TrackLookupResultForwarder(ProductTrackLoader lookup) {
        this.lookup = lookup;
    }

    @Override
    public void onTrack(final TrackDTO track) {
        if (this.lookup.callback != null) {
            this.lookup.repository.mainHandler.post(() -> this.lookup.callback.onTrack(track));
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (this.lookup.callback != null) {
            // The incoming error text is dropped and replaced by a message naming the loader's
            // product ID.
            this.lookup.repository.mainHandler.post(() -> this.lookup.callback.onError("No track found with this product ID: " + this.lookup.productId));
        }
    }
}
