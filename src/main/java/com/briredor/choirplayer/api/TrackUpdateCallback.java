/*
 * Compares a remote track's update date with the local one and saves the remote data over the
 * local track only when the remote date is later. A remote track without a date is skipped
 * silently, and a local track without a date is always updated. Example: a remote date one day
 * after the local date causes a save, while equal dates are logged as up to date. Errors are only
 * logged.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.remote.TrackDTO;

import java.util.Date;

// Callback for updating an existing track from remote
class TrackUpdateCallback implements TrackRepository.TrackCallback {

  final TrackUpdater updater;
  final Track track;

  TrackUpdateCallback(TrackUpdater updater, Track track) {
    this.updater = updater;
    this.track = track;
  }

  @Override
  public void onTrack(TrackDTO remote) {
    Date updateDate = track.getParsedUpdateDate();
    Date remoteDate = remote.getParsedUpdateDate();

    if (remoteDate == null) {
      return; // We don't have update info from remote. Skip updating
    }

    if (updateDate == null || remoteDate.after(updateDate)) {
      AppLog.logInfo(TrackUpdater.TAG, "Updating " + track.getProductId() + " from remote track");

      updater.localTracks.saveTrack(track, remote);

      AppLog.logInfo(TrackUpdater.TAG, track.getProductId() + " has been updated");
    } else {
      AppLog.logInfo(TrackUpdater.TAG, track.getProductId() + " is up to date");
    }
  }

  @Override
  public void onError(String message) {
    AppLog.logError(TrackUpdater.TAG, "Error updating local track: " + message);
  }
}
