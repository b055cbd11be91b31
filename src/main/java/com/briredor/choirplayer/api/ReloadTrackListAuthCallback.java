/*
 * Waits for AuthManager to produce a token for a track list load. On success it calls
 * fetchTrackList again with the same request id. On failure it takes every callback queued under
 * TRACK_LIST_KEY and, on the main handler, reports the error to each one. Every waiter hears the
 * error once, and the queue is cleared.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.logging.AppLog;

import java.util.List;

// Callback for reloading track list after auth is completed
class ReloadTrackListAuthCallback implements AuthManager.TokenListener {

  final TrackRepository owner;
  final int requestId;

  ReloadTrackListAuthCallback(TrackRepository owner, int requestId) {
    this.owner = owner;
    this.requestId = requestId;
  }

  @Override
  public void onToken(String token) {
    owner.fetchTrackList(requestId);
  }

  @Override
  public void onTokenError(String message, Throwable exc) {
    AppLog.logError(TrackRepository.TAG, "Error getting auth when requesting track list");
    owner.mainHandler.post(() -> {
      // takeAll returns List<Object>, so the list goes through a raw List cast before it is read
      // as TrackListLoadCallback entries.
      final List<TrackRepository.TrackListLoadCallback> callbacks =
        (List<TrackRepository.TrackListLoadCallback>) (List) owner.takeAll(TrackRepository.TRACK_LIST_KEY);
      for(TrackRepository.TrackListLoadCallback callback : callbacks) {
        callback.onError(message);
      }
    });
  }
}
