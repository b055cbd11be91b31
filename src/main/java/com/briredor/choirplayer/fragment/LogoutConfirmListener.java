/*
 * Runs when the logout dialog is confirmed. It stops any audio playback held by PlayableHolder,
 * then asks the SettingsFragment to report that logout has finished.
 */
package com.briredor.choirplayer.fragment;

import com.briredor.choirplayer.dialog.LogOutDialogFragment;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayer.service.PlayableHolder;

class LogoutConfirmListener implements LogOutDialogFragment.LogOutListener {

    final SettingsFragment settingsFragment;

    LogoutConfirmListener(SettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public void onLogOut() {
        final ChoirPlayerAudioService.AudioServiceBinder service = PlayableHolder.getInstance().get();
        // A null holder value skips the stop, but the finish is reported either way.
        if (service != null) {
            service.stopPlayBack();
        }
        settingsFragment.onLogoutFinished();
    }

}
