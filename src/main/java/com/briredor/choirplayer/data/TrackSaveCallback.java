/*
 * Finishes an asynchronous track save after the lookup by product id. A found track is updated, a
 * null result produces a new Track, and the outcome or the lookup error goes to the caller's
 * callback.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayer.model.db.Track;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

class TrackSaveCallback implements BaseRepository.ResultCallback<Track> {
    final TrackRepository repository;
    final ITrack remoteTrack;
    final BaseRepository.ResultCallback callback;

    TrackSaveCallback(TrackRepository trackRepository, ITrack track, BaseRepository.ResultCallback callback) {
        repository = trackRepository;
        remoteTrack = track;
        this.callback = callback;
    }

    @Override
    public void error(String error) {
        repository.postError(callback, error);
    }

    @Override
    public void onSuccess(final Track track) {

        DatabaseDefinition db = repository.getDatabase();

        db.beginTransactionAsync((DatabaseWrapper wrapper) -> {
            Track dbTrack = track != null ? track : new Track();
            // track != null is passed as wasCreated, so a stored track keeps its download flag
            // while a newly made one takes the preference default.
            repository.applyRemoteTrack(dbTrack, remoteTrack, wrapper, track != null);

            repository.postResult(callback, dbTrack);
        }).build().execute();
    }

}
