/*
 * List-load callback that turns a product ID lookup into a track load. When the list arrives it
 * scans the tracks for the first one with a matching product ID and starts a load by that track's
 * URL. The result of that load is routed to the caller by a forwarder that holds this object. A
 * missing match or a list error is reported to the caller on the main thread, and a null callback
 * silently drops it.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.model.remote.TrackListDTO;

/**
 * Resolves a product ID to its track's URL in a loaded track list, then loads that track; the
 * result reaches the callback through TrackLookupResultForwarder.
 */
class ProductTrackLoader implements TrackRepository.TrackListLoadCallback {

    final TrackRepository repository;
    final TrackRepository.TrackCallback callback;
    final String productId;

    ProductTrackLoader(TrackRepository repository, String productId, TrackRepository.TrackCallback callback) {
        this.repository = repository;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public void onTrackList(TrackListDTO trackListDTO) {
        String url = null;
        // The first track with an equal product ID wins; later duplicates are ignored.
        for (TrackDTO trackDTO : trackListDTO.getTrackDTOs()) {
            if (productId.equals(trackDTO.getProductId())) {
                url = trackDTO.getTrackURL();
                break;
            }
        }
        // A matching track whose URL is null is treated the same as no match.
        if (url != null) {
            repository.requestTrackByUrl(url, new TrackLookupResultForwarder(this));
        } else if (callback != null) {
            // The error is posted through the repository's main-thread handler, so the caller
            // always sees it on the main thread.
            repository.mainHandler.post(() -> callback.onError("No track found with this product ID: " + productId));
        }
    }

    @Override
    public void onError(final String errorMessage) {
        if (callback != null) {
            repository.mainHandler.post(() -> callback.onError(errorMessage));
        }
    }
}
