/*
 * Resolves a playable ID to either a Track or a Performance through a lazily created singleton
 * that holds both repositories. Tracks are tried first by product ID, and performances are looked
 * up only when no track matches. findPlayable does this synchronously. loadPlayable does it
 * asynchronously, chaining TrackResolveCallback and ChainedPerformanceCallback.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.util2.PlayableIds;

public class PlayableRepository {
    private static PlayableRepository instance;
    /**
     * Package-private so TrackResolveCallback can reach it for the performance fallback.
     */
    PerformanceRepository performanceRepository;
    private TrackRepository trackRepository;

    private PlayableRepository(PerformanceRepository performanceRepo, TrackRepository trackRepo) {
        this.performanceRepository = performanceRepo;
        this.trackRepository = trackRepo;
    }

    public static PlayableRepository getInstance() {
        if (instance == null) {
            instance = new PlayableRepository(PerformanceRepository.getInstance(), TrackRepository.getInstance());
        }
        return instance;
    }

    public IPlayable findPlayable(String playableId) {
        Track track = this.trackRepository.findByProductId(playableId);
        // The same string is used as a product ID for tracks and as a "<id>|…" playable ID for
        // performances.
        return track != null ? track : this.performanceRepository.getPerformanceByPlayableId(playableId);
    }

    public void loadPlayable(String playableId, BaseRepository.ResultCallback<IPlayable> callback) {
        // The set-list prefix is removed first, and the stripped ID is what TrackResolveCallback
        // later passes to the performance lookup.
        playableId = PlayableIds.stripSetListPrefix(playableId);
        this.trackRepository.fetchByProductId(playableId, new TrackResolveCallback(this, playableId, callback));
    }
}
