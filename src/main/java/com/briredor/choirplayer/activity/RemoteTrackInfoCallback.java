/*
 * Fills the track info screen from a remote TrackDTO. A non-null result binds the details, labels
 * the purchase button and stores the DTO as the activity's current track. A null result hides the
 * purchase button instead. In both cases the loading message is updated with null and the content
 * layout is shown.
 */
package com.briredor.choirplayer.activity;

import android.view.View;

import com.briredor.choirplayer.api.TrackRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayers.R;

class RemoteTrackInfoCallback implements TrackRepository.TrackCallback {

    final TrackInfoActivity activity;

    RemoteTrackInfoCallback(TrackInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrack(TrackDTO trackDTO) {
        if (trackDTO != null) {
            activity.bindTrackDetails(trackDTO);
            // Order matters: a track that is both owned and bundle-only shows the owned label.
            if (trackDTO.isOwned()) {
                activity.purchaseButton.setText(R.string.buy_track_owned_button);
            } else if (trackDTO.isBundleOnly()) {
                activity.purchaseButton.setText(R.string.buy_track_bundle_only_button);
            } else {
                // The price is passed as the format argument of the buy_track_button string
                // resource.
                activity.purchaseButton.setText(activity.getResources().getString(R.string.buy_track_button, trackDTO.getPrice()));
            }
            activity.currentTrack = trackDTO;
        } else {
            activity.purchaseButton.setVisibility(View.GONE);
        }
        activity.loadingControl.updateMessage(null);
        activity.contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String error) {
        // A null error falls back to the generic track_info_error text, so the loading control and
        // the log always get a message.
        if (error == null) {
            error = activity.getString(R.string.track_info_error);
        }
        activity.loadingControl.updateMessage(error);
        AppLog.logError(TrackInfoActivity.TAG, "Error loading track info " + error);
    }
}
