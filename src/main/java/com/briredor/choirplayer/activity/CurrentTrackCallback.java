/*
 * Reacts to the looked-up current track. A track still marked for download is left as it is.
 * Otherwise the tracks marked for download are fetched and passed to FirstOnDeviceTrackCallback,
 * which picks the replacement current track.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;

class CurrentTrackCallback implements BaseRepository.ResultCallback<Track> {

    final RootActivity activity;

    CurrentTrackCallback(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void error(String error) {
        AppLog.logError(RootActivity.TAG, "Error getting current track by product id: " + error);
    }

    @Override
    public void onSuccess(Track track) {
        if(track.getShouldDownload()) {
            return;
        }
        // Passes itself as the parent so the next callback can reach the same RootActivity.
        TrackRepository.getInstance().fetchTracksToDownload(true, new FirstOnDeviceTrackCallback(this));
    }
}
