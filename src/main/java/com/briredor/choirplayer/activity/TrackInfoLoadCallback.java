/*
 * Shows a locally stored track on the info screen. On success it draws the track status, updates
 * the loading message with null, and makes the download toggle, on-device status, ownership status
 * and content views visible. On failure it shows the error, or the generic track_info_error text
 * when the error is null, and logs it.
 */
package com.briredor.choirplayer.activity;

import android.view.View;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayers.R;

class TrackInfoLoadCallback implements BaseRepository.ResultCallback<Track> {

    final TrackInfoActivity activity;

    TrackInfoLoadCallback(TrackInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void error(String error) {
        if (error == null) {
            error = activity.getString(R.string.track_info_error);
        }
        activity.loadingControl.updateMessage(error);
        AppLog.logError(TrackInfoActivity.TAG, "Error loading track info " + error);
    }

    @Override
    public void onSuccess(Track track) {
        activity.updateTrackStatus(track);
        activity.loadingControl.updateMessage(null);
        activity.shouldDownloadLayout.setVisibility(View.VISIBLE);
        activity.onDeviceStatusView.setVisibility(View.VISIBLE);
        activity.ownershipStatusView.setVisibility(View.VISIBLE);
        activity.contentLayout.setVisibility(View.VISIBLE);
    }
}
