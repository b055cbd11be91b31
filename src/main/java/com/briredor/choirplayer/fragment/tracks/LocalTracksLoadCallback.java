/*
 * Repository callback for the local track load: a result list is passed to the library fragment's
 * addTracksToList, while an error message is only logged under the fragment's tag and the list is
 * not touched.
 */
package com.briredor.choirplayer.fragment.tracks;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;

import java.util.List;

class LocalTracksLoadCallback implements BaseRepository.ResultCallback<List<Track>> {
    final TrackLibraryFragment tracksFragment;
    LocalTracksLoadCallback(TrackLibraryFragment fragment) {
        tracksFragment = fragment;
    }

    @Override
    public void error(String e) {
        AppLog.logError(TrackLibraryFragment.TAG, "Error loading local tracks in tracks fragment " + e);
    }

    @Override
    public void onSuccess(List<Track> result) {
        tracksFragment.addTracksToList(result);
    }
}
