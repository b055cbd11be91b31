/*
 * Finishes a download toggle once the updated track has been saved. The saved shouldDownload flag
 * decides whether DownloadManager queues the track or drops its download, and the activity then
 * redraws the track status. It reaches the activity through its SetDownloadCallback parent.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.model.db.Track;

class DownloadToggleCallback implements BaseRepository.ResultCallback<Track> {

    final SetDownloadCallback parent;

    DownloadToggleCallback(SetDownloadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(String error) {
        // Reports the negated requested value, the same value SetDownloadCallback passes on its
        // own error path.
        parent.activity.showDownloadError(!parent.shouldDownload);
    }

    @Override
    public void onSuccess(Track track) {
        if (track.getShouldDownload()) {
            DownloadManager.getInstance().queueDownload(track);
        } else {
            DownloadManager.getInstance().axeDownload(track);
        }
        parent.activity.updateTrackStatus(track, true);
    }
}
