/*
 * Applies a download toggle to a loaded track. The requested value is written onto the track and
 * saved through the activity's trackManager, and DownloadToggleCallback then acts on the saved
 * track. Load failures report the negated request.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.model.db.Track;

class SetDownloadCallback implements BaseRepository.ResultCallback<Track> {

    final TrackInfoActivity activity;
    final boolean shouldDownload;

    SetDownloadCallback(TrackInfoActivity activity, boolean shouldDownload) {
        this.activity = activity;
        this.shouldDownload = shouldDownload;
    }

    @Override
    public void error(String error) {
        activity.showDownloadError(!shouldDownload);
    }

    @Override
    public void onSuccess(Track track) {
        track.setShouldDownload(shouldDownload);
        activity.trackManager.update(track, new DownloadToggleCallback(this));
    }
}
