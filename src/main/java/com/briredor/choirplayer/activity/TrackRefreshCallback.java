/*
 * Redraws the track status on the info screen after a refresh, passing true as updateTrackStatus's
 * second argument. Failures are only logged under the activity's tag.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;

class TrackRefreshCallback implements BaseRepository.ResultCallback<Track> {

    final TrackInfoActivity activity;

    TrackRefreshCallback(TrackInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void error(String error) {
        AppLog.logError(TrackInfoActivity.TAG, "Error refreshing track info: " + error);
    }

    @Override
    public void onSuccess(Track track) {
        activity.updateTrackStatus(track, true);
    }
}
