/*
 * Receives the asynchronous result of loadBundle. On success it hands the bundle to showBundle,
 * passes null to the loading control's message and reveals the content layout; on error it shows
 * the message in the loading control and leaves the content hidden.
 */
package com.briredor.choirplayer.activity;

import android.view.View;

import com.briredor.choirplayer.api.TrackRepository;
import com.briredor.choirplayer.model.remote.BundleDTO;

class BundleLoadCallback implements TrackRepository.BundleResultCallback {
    final BundleInfoActivity activity;

    BundleLoadCallback(BundleInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBundle(BundleDTO bundle) {
        activity.showBundle(bundle);
        activity.loadingControl.updateMessage(null);
        activity.contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String message) {
        activity.loadingControl.updateMessage(message);
    }
}
