/*
 * Handles callbacks from the audio player for the player fragment. At the end of a track it passes
 * control to the fragment's recording change. A load error shows an alert dialog. A finished load
 * unlocks navigation and brings the buttons and the tempo and pitch controls into line with the
 * player's current state.
 */
package com.briredor.choirplayer.fragment.player;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.briredor.choirplayer.logging.PlaybackConverter;
import com.briredor.choirplayer.superpoweredlib.SuperpoweredAudioPlayer;
import com.briredor.choirplayer.view.PercentControl;
import com.briredor.choirplayers.R;

class AudioPlayerListener implements SuperpoweredAudioPlayer.PlayerListener {

    final PlayerFragment fragment;

    AudioPlayerListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEndOfTrack() {
        fragment.onRecordingChanged();
    }

    @Override
    public void onError() {
        // With no handler there is no way to post to, so the error is dropped without a dialog.
        if (fragment.handler == null) {
            return;
        }
        // The dialog is built inside the posted task, on the handler's thread, and is skipped if
        // the fragment is no longer attached to an activity.
        fragment.handler.post(() -> {
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(fragment.getString(R.string.error_loading_track_title));
            builder.setMessage(fragment.getString(R.string.error_loading_track_message));
            builder.setPositiveButton(R.string.ok, null);
            builder.show();
        });
    }

    @Override
    public void onLoaded() {
        // Set before the posted UI work runs, so navigation is unlocked even when there is no
        // activity.
        fragment.navigationLocked = false;
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (fragment.nextButton != null) {
                    // Next is enabled only when the set list has a following entry, while previous
                    // is always enabled after a load.
                    fragment.nextButton.setEnabled(fragment.setListViewModel.hasNext());
                }
                if (fragment.prevButton != null) {
                    fragment.prevButton.setEnabled(true);
                }
                if (fragment.controls == null) {
                    return;
                }
                // Controls are told apart by tag; a control with any other tag is left unchanged.
                for (PercentControl control : fragment.controls) {
                    if ("tempoSeekBar".equals(control.getTag())) {
                        control.setPercent(PlaybackConverter.rateToPercent(
                                fragment.audioService != null ? fragment.audioService.getTimeStretch() : 1.0));
                    } else if ("pitchSeekBar".equals(control.getTag())) {
                        control.setPercent(PlaybackConverter.pitchToPercent(
                                fragment.audioService != null ? fragment.audioService.getPitch() : 0.0));
                    }
                }
            });
        }
    }
}
