/*
 * Picks a new current track from the tracks marked for download. The first one in list order that
 * is already on the device becomes the RootActivity's current track, and null is passed when none
 * is.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;

import java.util.List;

class FirstOnDeviceTrackCallback implements BaseRepository.ResultCallback<List<Track>> {

    final CurrentTrackCallback parent;

    FirstOnDeviceTrackCallback(CurrentTrackCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(String error) {
        AppLog.logError(RootActivity.TAG, "Error getting tracks by should download true: " + error);
    }

    @Override
    public void onSuccess(List<Track> tracks) {
        // first track that is already on the device, or null if there is none
        Track firstTrack = null;
        // An empty list skips the loop, so null is set as the current track.
        for (Track track : tracks) {
            if (track.isOnDevice()) {
                firstTrack = track;
                // Stopping at the first match lets list order decide. For tracks A (not on
                // device), B and C (both on device), B is chosen.
                break;
            }
        }
        parent.activity.setCurrentTrack(firstTrack, false);
    }
}
