/*
 * Transaction body that writes each fetched track into the local store through the data-layer
 * TrackRepository. Each write gets this transaction's DatabaseWrapper.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.model.remote.TrackDTO;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.List;

class SaveTracksTransaction implements ITransaction {
    final BundleTracksLoadCallback activity;
    final List tracks;

    SaveTracksTransaction(BundleTracksLoadCallback activity, List tracks) {
        this.activity = activity;
        this.tracks = tracks;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        for (TrackDTO track : (List<TrackDTO>) tracks) {
            activity.activity.trackManager.createFromRemoteTrack(track, databaseWrapper);
        }
    }
}
