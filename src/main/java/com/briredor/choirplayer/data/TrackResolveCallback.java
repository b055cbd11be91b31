/*
 * First step of PlayableRepository.loadPlayable. It receives the track lookup result and passes a
 * found track to the caller's callback. When no track matched, it starts a performance lookup by
 * the same playable ID and chains ChainedPerformanceCallback so that result reaches the same
 * caller.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.model.db.Track;

class TrackResolveCallback implements BaseRepository.ResultCallback<Track> {
    final PlayableRepository owner;
    final String playableId;
    final BaseRepository.ResultCallback callback;

    TrackResolveCallback(PlayableRepository playableRepository, String playableId, BaseRepository.ResultCallback resultCallback) {
        this.owner = playableRepository;
        this.playableId = playableId;
        this.callback = resultCallback;
    }

    @Override
    public void error(String message) {
        // Track lookup errors end the chain, and no performance lookup is tried.
        if (this.callback != null) {
            this.callback.error(message);
        }
    }

    // Falls back to looking up a performance when no track has this ID.
    @Override
    public void onSuccess(Track track) {
        if (track == null) {
            // ChainedPerformanceCallback reads this.callback, so the caller gets either the
            // performance or its error.
            this.owner.performanceRepository.loadByPlayableId(this.playableId, new ChainedPerformanceCallback(this));
        } else if (this.callback != null) {
            this.callback.onSuccess(track);
        }
    }
}
