/*
 * Resumes a track-by-URL load once AuthManager has a token, by calling fetchTrackByUrl again with
 * the same request id, priority and URL. If no token can be had, it takes every callback waiting
 * under TRACK_BY_URL_KEY plus the URL. On the main handler, it tells each one the error, so all
 * concurrent requests for that URL finish.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.logging.AppLog;

import java.util.List;

// Callback for getting track by url after auth is successful
class TrackByUrlAuthCallback implements AuthManager.TokenListener {

  final TrackRepository owner;
  final BillingManager.Priority priority;
  final String url;
  final int requestId;

  TrackByUrlAuthCallback(TrackRepository owner, String url, int requestId, BillingManager.Priority priority) {
    this.owner = owner;
    this.url = url;
    this.requestId = requestId;
    this.priority = priority;
  }

  @Override
  public void onToken(String token) {
    owner.fetchTrackByUrl(requestId, priority, url);
  }

  @Override
  public void onTokenError(String message, Throwable exc) {
    AppLog.logError(TrackRepository.TAG, "Error getting auth when requesting track by url");
    owner.mainHandler.post(() -> {
      // The key joins the constant and the URL, so waiters for different URLs stay apart.
      final List<TrackRepository.TrackCallback> callbacks = owner.takePendingCallbacks(TrackRepository.TRACK_BY_URL_KEY + url);
      for(TrackRepository.TrackCallback cb : callbacks) {
        cb.onError(message);
      }
    });
  }
}
