/*
 * Handles a track fetched from local storage after it was created from remote data. When its
 * shouldDownload flag is set, DownloadManager queues it; otherwise nothing happens. Failures are
 * only logged.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;

class NewTrackCallback implements BaseRepository.ResultCallback<Track> {

    final TrackInfoActivity activity;

    NewTrackCallback(TrackInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void error(String error) {
        AppLog.logError(TrackInfoActivity.TAG, "Error getting track after creation from remote: " + error);
    }

    @Override
    public void onSuccess(Track track) {

        if (track.getShouldDownload()) {
            DownloadManager.getInstance().queueDownload(track);
        }
    }
}
