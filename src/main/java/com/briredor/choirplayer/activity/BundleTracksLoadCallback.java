/*
 * Receives the tracks fetched after a bundle purchase and saves them in one asynchronous
 * TracksDatabase transaction. SaveTracksTransaction writes each track, and
 * SaveTracksSuccessCallback runs its download lookups only after the transaction succeeds.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.api.TrackRepository;
import com.briredor.choirplayer.model.db.TracksDatabase;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

class BundleTracksLoadCallback implements TrackRepository.TracksCallback {
    final BundleInfoActivity activity;

    BundleTracksLoadCallback(BundleInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTracks(List<TrackDTO> tracks) {
        // The same track list goes to both the transaction body and the success callback, so
        // downloads are looked up for exactly the tracks that were written.
        Transaction.Builder transaction = FlowManager.getDatabase(TracksDatabase.class).beginTransactionAsync(new SaveTracksTransaction(this, tracks));
        transaction.success(new SaveTracksSuccessCallback(this, tracks));
        transaction.build().execute();
    }
}
