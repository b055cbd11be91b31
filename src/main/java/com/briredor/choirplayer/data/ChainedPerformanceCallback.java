/*
 * Forwards the outcome of a performance lookup to the result callback held by the owning
 * TrackResolveCallback, so a playable that was not found as a track still reaches the original
 * caller; when that callback is null, both success and error are dropped.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.model.db.Performance;

class ChainedPerformanceCallback implements BaseRepository.ResultCallback<Performance> {
    final TrackResolveCallback owner;

    ChainedPerformanceCallback(TrackResolveCallback owner) {
        this.owner = owner;
    }

    @Override
    public void error(String message) {
        if (owner.callback != null) {
            owner.callback.error(message);
        }
    }

    @Override
    public void onSuccess(Performance performance) {
        if (this.owner.callback != null) {
            this.owner.callback.onSuccess(performance);
        }
    }
}
