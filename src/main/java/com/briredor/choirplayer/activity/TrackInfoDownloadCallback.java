/*
 * Result handler for a track lookup on the track info screen. It reaches directly into the
 * activity's package-visible downloadButton and downloadManager fields, so it must live in the
 * same package as the activity.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Once the track has loaded, queues its download and relabels the download button. A failure is
 * logged and shown as a long snackbar anchored on that button.
 */
class TrackInfoDownloadCallback implements BaseRepository.ResultCallback<Track> {

    /**
     * The activity is held strongly, so a callback arriving after the screen is closed still
     * touches that activity's views.
     */
    final TrackInfoActivity activity;

    TrackInfoDownloadCallback(TrackInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void error(String error) {
        AppLog.logError(TrackInfoActivity.TAG, "Error downloading track: " + error);
        // The server's error text goes only to the log; the user sees the generic string resource.
        Snackbar.make(activity.downloadButton, activity.getString(R.string.error_downloading_track), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Track track) {
        activity.downloadManager.queueDownload(track);
        // The label changes right after queuing, without waiting for the download to start.
        activity.downloadButton.setText(R.string.downloading);
    }
}
