/*
 * Connects the Superpowered player's events to RootActivity. Load errors are logged, end of track
 * suspends playback, and a finished load resumes suspended playback.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.superpoweredlib.SuperpoweredAudioPlayer;

class RootSuperpoweredListener implements SuperpoweredAudioPlayer.PlayerListener {

    final RootActivity rootActivity;

    RootSuperpoweredListener(RootActivity rootActivity) {
        this.rootActivity = rootActivity;
    }

    @Override
    public void onError() {
        AppLog.logError(RootActivity.TAG, "Error loading Superpowered track");
    }

    @Override
    public void onEndOfTrack() {
        // Playback is suspended rather than stopped, which leaves onLoaded something to resume.
        rootActivity.suspendPlayback();
    }

    @Override
    public void onLoaded() {
        rootActivity.resumeSuspendedPlayback();
    }
}
