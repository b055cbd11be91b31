/*
 * Receives the result of the remote lookup that SampleTrackManager.syncTracks starts for a free
 * track it has no row for. It creates the local track row from the returned data and queues that
 * track's download. Errors are only logged.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.remote.TrackDTO;

class TrackDownloadCallback implements com.briredor.choirplayer.api.TrackRepository.TrackCallback {
    final SampleTrackManager owner;

    TrackDownloadCallback(SampleTrackManager owner) {
        this.owner = owner;
    }

    @Override
    public void onTrack(TrackDTO track) {
        Track newTrack = owner.trackRepository.createFromRemoteSync(track);
        owner.downloadManager.queueDownload(newTrack);
    }

    @Override
    public void onError(String error) {
        // Nothing is retried here; the next syncTracks call looks the track up again, because its
        // row is still missing.
        AppLog.logError(SampleTrackManager.TAG, "Error downloading non-device free track: " + error);
    }
}
