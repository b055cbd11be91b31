/*
 * Handles the product query made while fetching a track by URL: on success the stored track goes
 * to every pending callback under TRACK_BY_URL_KEY plus the URL, and on error the fetch is
 * repeated with the retry count raised by one until the limit, after which each pending callback
 * gets the error.
 */
package com.briredor.choirplayer.api;

import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.remote.TrackDTO;

import java.util.List;

class TrackUrlRetryCallback implements BillingManager.ProductCallback {

    final TrackRepository repository;
    final String url;
    final TrackDTO track;
    final int retries;
    final BillingManager.Priority priority;

    TrackUrlRetryCallback(TrackRepository repository, String url, TrackDTO track, int retries, BillingManager.Priority priority) {
        this.repository = repository;
        this.url = url;
        this.track = track;
        this.retries = retries;
        this.priority = priority;
    }

    @Override
    public void onSuccess(List<Product> products) {
        // The products list is not read; only success matters, and delivery runs on the main
        // handler.
        repository.mainHandler.post(() -> {
            for (final TrackRepository.TrackCallback trackCallback : this.repository.takePendingCallbacks(TrackRepository.TRACK_BY_URL_KEY + url)) {
                trackCallback.onTrack(track);
            }
        });
    }

    @Override
    public void onError(final String error) {
        AppLog.logError(TrackRepository.TAG, "Error querying product info when getting track by URL " + error);
        // Example: a callback made with retries 2 fetches again with 3; if that attempt fails too,
        // this branch is skipped and the pending callbacks fail.
        if (retries < 3) {
            AppLog.logInfo(TrackRepository.TAG, "Retrying... " + (retries + 1));
            repository.fetchTrackByUrl(retries + 1, priority, url);
        }
        else {
            AppLog.logError(TrackRepository.TAG, "Retry limit reached, failing");
            repository.mainHandler.post(() -> {
                for (final TrackRepository.TrackCallback trackCallback : this.repository.takePendingCallbacks(TrackRepository.TRACK_BY_URL_KEY + url)) {
                    trackCallback.onError(error);
                }
            });
        }
    }
}
