package com.briredor.choirplayer.fragment.tracks;

import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.api.TrackUpdater;
import com.briredor.choirplayers.R;

class RestoreTracksCallback implements BillingManager.RestoreCallback {

    final RestoreTracksFragment fragment;

    RestoreTracksCallback(RestoreTracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRestoreSuccess() {
        // Success leaves the restore button disabled; RestoreTracksFragment re-enables it in
        // onDownloadsIdle.
        com.google.android.material.snackbar.Snackbar
                .make(fragment.bottomListButton, R.string.tracks_restoring_already_toast, 0)
                .show();
    }

    @Override
    public void onRestoreComplete() {
        TrackUpdater.getInstance().syncAll();
    }

    @Override
    public void onRestoreError(String errorMessage) {
        com.google.android.material.snackbar.Snackbar
                .make(fragment.bottomListButton, R.string.tracks_restoring_error_toast, 0)
                .show();
        // Undoes the disabled state and label that startRestore set, so the user can retry.
        fragment.bottomListButton.setEnabled(true);
        fragment.bottomListButton.setText(R.string.tracks_restore);
    }
}
