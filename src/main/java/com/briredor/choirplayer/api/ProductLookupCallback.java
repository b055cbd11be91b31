/*
 * Resolves a product ID against a loaded track list, preferring a bundle with that ID, then a
 * track with it, whose URL is then fetched through the repository. Results and errors reach the
 * stored BundleCallback only through the repository's main handler, and are dropped when that
 * callback is null.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.model.remote.BundleDTO;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.model.remote.TrackListDTO;

class ProductLookupCallback implements TrackRepository.TrackListLoadCallback {

    final TrackRepository repository;
    final String productId;
    final TrackRepository.BundleCallback callback;

    ProductLookupCallback(TrackRepository repository, String productId, TrackRepository.BundleCallback callback) {
        this.repository = repository;
        this.productId = productId;
        this.callback = callback;
    }

    @Override
    public void onTrackList(TrackListDTO trackListDTO) {
        BundleDTO bundle = null;
        // First match wins; entries with a null product ID are skipped, and a null productId field
        // never matches anything, which ends in the error branch.
        for (BundleDTO bundleDTO : trackListDTO.getBundleDTOs()) {
            if (bundleDTO.getProductId() != null && bundleDTO.getProductId().equals(productId)) {
                bundle = bundleDTO;
                break;
            }
        }
        if (bundle != null) {
            if (this.callback != null) {
                // Copied into a final local so the lambda can capture it, since bundle is
                // reassigned in the loop.
                final BundleDTO theBundle = bundle;
                repository.mainHandler.post(() -> callback.onBundle(theBundle));
            }
        }
        else {
            String url = null;
            for (TrackDTO trackDTO : trackListDTO.getTrackDTOs()) {
                if (trackDTO.getProductId() != null && trackDTO.getProductId().equals(productId)) {
                    url = trackDTO.getTrackURL();
                    break;
                }
            }
            if (url != null) {
                // The track fetched from this URL reaches the same BundleCallback through
                // TrackResultForwarder, which reads this object's fields.
                repository.requestTrackByUrl(url, new TrackResultForwarder(this));
            } else if (this.callback != null) {
                repository.mainHandler.post(() -> callback.onError("No track found with this product ID: " + productId));
            }
        }
    }

    @Override
    public void onError(final String errorMessage) {
        if (this.callback != null) {
            repository.mainHandler.post(() -> callback.onError(errorMessage));
        }
    }
}
