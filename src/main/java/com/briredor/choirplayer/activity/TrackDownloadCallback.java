/*
 * Handles one stored-track lookup made after a bundle purchase. Errors are only logged, under the
 * BundleInfoActivity tag. A found track is queued on the DownloadManager when its shouldDownload
 * flag is set.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;

class TrackDownloadCallback implements BaseRepository.ResultCallback<Track> {
    final SaveTracksSuccessCallback callbackOwner;
    final DownloadManager downloadQueue;

    TrackDownloadCallback(SaveTracksSuccessCallback callbackOwner, DownloadManager downloadQueue) {
        this.callbackOwner = callbackOwner;
        this.downloadQueue = downloadQueue;
    }

    @Override
    public void error(String message) {
        AppLog.logError("BundleInfoActivity", "Error finding track for download: " + message);
    }

    @Override
    public void onSuccess(Track track) {
        // Tracks not flagged for download stay saved locally but are not queued here.
        if (track.getShouldDownload()) {
            downloadQueue.queueDownload(track);
        }
    }
}
