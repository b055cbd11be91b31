/*
 * Last step of downloading a remote track: once the track is saved locally it is queued in the
 * DownloadManager and merged into the library list; a save failure is only logged.
 */
package com.briredor.choirplayer.fragment.tracks;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;

class DownloadedTrackCallback implements BaseRepository.ResultCallback<Track> {
    final TrackDownloadCallback callback;

    DownloadedTrackCallback(TrackDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void error(String error) {
        AppLog.logError(TrackLibraryFragment.TAG, "Error downloading remote track: " + error);
    }

    @Override
    public void onSuccess(Track result) {
        callback.fragment.downloadManager.queueDownload(result);
        callback.fragment.addTrackToList(result);
    }
}
