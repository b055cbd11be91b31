/*
 * Abstract track list whose bottom button restores purchases. A click runs startRestore, which
 * disables and relabels the button, shows a snackbar and passes a RestoreTracksCallback to
 * BillingManager.restorePurchases. The button is enabled again either by that callback on error or
 * by onDownloadsIdle. While resumed, the fragment listens to DownloadManager. Each onReady shows
 * the Wi-Fi downloads dialog when the subclass allows it and downloads are disabled.
 */
package com.briredor.choirplayer.fragment.tracks;

import android.os.Bundle;
import android.view.View;

import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.dialog.WifiDownloadsDialogFragment;
import com.briredor.choirplayer.fragment.TrackListFragment;
import com.briredor.choirplayer.api.TrackRepository;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

public abstract class RestoreTracksFragment extends TrackListFragment implements DownloadManager.DownloadStateListener {

    protected TrackRepository trackRepository = TrackRepository.getInstance();

    private void startRestore() {
        Analytics.logEvent("RESTORE_TRACKS");
        // Disabled first so a second click cannot start another restore while this one runs.
        bottomListButton.setEnabled(false);
        bottomListButton.setText(R.string.tracks_restoring);
        Snackbar
                .make(bottomListButton, R.string.tracks_restoring_toast, Snackbar.LENGTH_LONG)
                .show();
        BillingManager.getInstance().restorePurchases(new RestoreTracksCallback(this));
    }

    protected abstract boolean offersWifiDialog();

    private void showWifiDialog() {
        // Shown through the child fragment manager with the tag "WiFiDownloads".
        new WifiDownloadsDialogFragment().show(getChildFragmentManager(), "WiFiDownloads");
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadManager.getInstance().addListener(this);
    }

    @Override
    public void onReady() {
        super.onReady();
        // The Wi-Fi dialog appears only when the subclass's offersWifiDialog() returns true and downloads
        // are disabled.
        if(offersWifiDialog() && !DownloadManager.getInstance().isDownloadsEnabled()) {
            showWifiDialog();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomListButton.setText(R.string.tracks_restore);
        bottomListButton.setVisibility(View.VISIBLE);
        bottomListButton.setOnClickListener(view1 -> RestoreTracksFragment.this.startRestore());
    }

    @Override
    public void onDownloadsIdle() {
        // Idle downloads end the restore, so the button gets back its enabled state and restore
        // label.
        bottomListButton.setEnabled(true);
        bottomListButton.setText(R.string.tracks_restore);
    }

    @Override
    public void onDownloadComplete(String productId) {
    }

    @Override
    public void onDownloadFailed(String productId) {
    }

    @Override
    public void onDownloadsFinished() {
    }

    @Override
    public void onDownloadError(String errorMessage) {
    }
}
