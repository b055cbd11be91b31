/*
 * Receives a track's details from the repository and reports them to Analytics; a failure is
 * written with android.util.Log under AllTracksFragment's tag, and nothing reaches the user.
 */
package com.briredor.choirplayer.fragment.tracks;

import android.util.Log;

import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.model.db.Track;

class TrackDetailsCallback implements BaseRepository.ResultCallback<Track> {
    final AllTracksFragment fragment;

    TrackDetailsCallback(AllTracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void error(String error) {
        Log.e(AllTracksFragment.TAG, "Error getting track details: " + error);
    }

    @Override
    public void onSuccess(Track result) {
        Analytics.trackTrackInfo(result);
    }
}
