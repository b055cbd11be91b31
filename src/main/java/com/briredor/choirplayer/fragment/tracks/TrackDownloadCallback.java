/*
 * Middle step of downloading a remote track: the TrackDTO fetched by URL is saved through the
 * local track repository, and DownloadedTrackCallback queues and lists the saved Track; fetch
 * errors are only logged.
 */
package com.briredor.choirplayer.fragment.tracks;

import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.api.TrackRepository;

class TrackDownloadCallback implements TrackRepository.TrackCallback {
    final TrackLibraryFragment fragment;

    TrackDownloadCallback(TrackLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        AppLog.logError(TrackLibraryFragment.TAG, "Error downloading remote track: " + error);
    }

    @Override
    public void onTrack(TrackDTO track) {
        fragment.trackRepository.saveTrack(track, new DownloadedTrackCallback(this));
    }
}
