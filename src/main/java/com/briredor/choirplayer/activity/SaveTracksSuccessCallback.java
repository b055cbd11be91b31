/*
 * Runs after SaveTracksTransaction has committed the purchased tracks. For each track it asks the
 * data-layer track repository for the stored Track by product ID. TrackDownloadCallback then
 * queues the download when that track is flagged for it.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

class SaveTracksSuccessCallback implements Transaction.Success {
    /**
     * Holds the BundleTracksLoadCallback; its activity field leads to trackManager.
     */
    final BundleTracksLoadCallback activity;
    final List tracks;

    SaveTracksSuccessCallback(BundleTracksLoadCallback activity, List tracks) {
        this.activity = activity;
        this.tracks = tracks;
    }

    @Override
    public void onSuccess(Transaction transaction) {
        DownloadManager downloadQueue = DownloadManager.getInstance();

        for (TrackDTO track : (List<TrackDTO>) tracks) {
            activity.activity.trackManager.fetchByProductId(
                    track.getProductId(),
                    new TrackDownloadCallback(this, downloadQueue)
            );
        }
    }
}
