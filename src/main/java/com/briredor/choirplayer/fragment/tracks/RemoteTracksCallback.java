/*
 * Feeds the remote track list into the library: each TrackDTO merges through addTracksToList,
 * replacing a known track only when isNewerVersion allows, and a load error is only logged.
 */
package com.briredor.choirplayer.fragment.tracks;

import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.remote.TrackListDTO;
import com.briredor.choirplayer.api.TrackRepository;

class RemoteTracksCallback implements TrackRepository.TrackListLoadCallback {
    final TrackLibraryFragment fragment;

    RemoteTracksCallback(TrackLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTrackList(TrackListDTO trackList) {
        fragment.addTracksToList(trackList.getTracks());
    }

    @Override
    public void onError(String error) {
        AppLog.logError(TrackLibraryFragment.TAG, "Error loading remote tracks in tracks fragment " + error);
    }
}
