/*
 * Reports the result of BillingManager.restorePurchases on the owning fragment's bottom button and
 * in snackbars. On completion it calls TrackUpdater.syncAll.
 */
package com.briredor.choirplayer.fragment.tracks;

import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.api.TrackUpdater;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

class RestoreTracksCallback implements BillingManager.RestoreCallback {

    final RestoreTracksFragment fragment;

    RestoreTracksCallback(RestoreTracksFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The button stays disabled after success and completion;
     * RestoreTracksFragment.onDownloadsIdle enables it again.
     */
    @Override
    public void onRestoreSuccess() {
        Snackbar
                .make(fragment.bottomListButton, R.string.tracks_restoring_already_toast, Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void onRestoreComplete() {
        TrackUpdater.getInstance().syncAll();
    }

    @Override
    public void onRestoreError(String errorMessage) {
        Snackbar
                .make(fragment.bottomListButton, R.string.tracks_restoring_error_toast, Snackbar.LENGTH_LONG)
                .show();
        // Undoes the disabled state and label set by startRestore, so the user can retry.
        fragment.bottomListButton.setEnabled(true);
        fragment.bottomListButton.setText(R.string.tracks_restore);
    }
}
