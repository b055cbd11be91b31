/*
 * Keeps downloaded tracks in step with the server in two ways. checkForUpdate and
 * checkAllLocalTracks ask the remote repository about each track, and TrackUpdateCallback saves
 * any newer data. startSync runs SyncTask off the main thread. SyncTask looks up each local track
 * on the server, has BillingManager query details for the matches, and writes any change in
 * ownership back to the local database. The optional action runs on the main thread when the task
 * is done.
 */
package com.briredor.choirplayer.api;

import android.os.AsyncTask;

import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.db.TracksDatabase;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

// Checks for updates to local tracks
public class TrackUpdater {

  static final String TAG = "TrackUpdater";

  private static TrackUpdater instance;
  private BillingManager prefs;
  private TrackRepository remoteTracks;
  /**
   * Package-visible so TrackUpdateCallback can save into the local repository.
   */
  com.briredor.choirplayer.data.TrackRepository localTracks;

  private TrackUpdater(BillingManager prefs, TrackRepository remoteTracks, com.briredor.choirplayer.data.TrackRepository localTracks) {
    this.prefs = prefs;
    this.remoteTracks = remoteTracks;
    this.localTracks = localTracks;
  }

  public static TrackUpdater getInstance() {
    if(instance == null) {
      instance = new TrackUpdater(BillingManager.getInstance(), TrackRepository.getInstance(), com.briredor.choirplayer.data.TrackRepository.getInstance());
    }
    return instance;
  }

  public void syncAll() {
    startSync(null);
  }

  public void checkAllLocalTracks() {
    List<Track> tracks = localTracks.getAllTracks();
    for (Track track : tracks) {
      // Each check is its own asynchronous request, so results can arrive in any order.
      checkForUpdate(track);
    }
  }

  public void checkForUpdate(Track track) {
    AppLog.logInfo(TAG, "Checking for remote updates to: " + track.getProductId());
    remoteTracks.loadTrackByProductId(track.getProductId(), new TrackUpdateCallback(this, track));
  }

  /**
   * A null callback is allowed; onPostExecute then does nothing.
   */
  public void startSync(BaseRepository.Action callback) {
    new SyncTask(callback, prefs, remoteTracks, localTracks).execute();
  }

  static class SyncTask extends AsyncTask<Void, Void, Void> {

    BaseRepository.Action callback;
    BillingManager prefs;
    TrackRepository remoteTracks;
    com.briredor.choirplayer.data.TrackRepository localTracks;

    SyncTask(BaseRepository.Action callback, BillingManager prefs, TrackRepository remoteTracks, com.briredor.choirplayer.data.TrackRepository localTracks) {
      this.callback = callback;
      this.prefs = prefs;
      this.remoteTracks = remoteTracks;
      this.localTracks = localTracks;
    }

    @Override
    protected Void doInBackground(Void... voids) {
      // Query server for the remote version of each local track
      List<Track> tracks = localTracks.getAllTracks();
      List<Product> products = new ArrayList<Product>();
      for (Track t : tracks) {
        // Runs on the background thread. Tracks the server does not return are left out of the
        // query, so they keep their current ownership.
        TrackDTO trackDTO = remoteTracks.findTrackByProductId(t.getProductId());
        if(trackDTO == null) continue;
        products.add(trackDTO);
      }

      // Fetch details and purchase status of each item
      prefs.queryProducts(products, BillingManager.Priority.HIGH);

      // Update ownership of local tracks based on query results
      for (Product p : products) {
        Track t = localTracks.findByProductId(p.getProductId());

        // A product with no sku details is skipped, so a lookup that returned nothing never
        // changes ownership.
        if (p.getSkuDetails() == null) {
          continue;
        }

        // Only a change is written. Each write is its own asynchronous DBFlow transaction that
        // calls the track's update.
        if (p.isOwned() != t.isOwned()) {
          t.setIsOwned(p.isOwned());
          FlowManager.getDatabase(TracksDatabase.class).beginTransactionAsync(
            t::update
          ).build().execute();
        }
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      // Runs on the main thread after doInBackground returns, which can be before the asynchronous
      // database writes have finished.
      if (callback == null) {
        return;
      }
      callback.execute();
    }
  }
}
