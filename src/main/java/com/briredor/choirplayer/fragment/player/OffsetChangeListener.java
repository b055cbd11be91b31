package com.briredor.choirplayer.fragment.player;

import com.briredor.choirplayer.dialog.OffsetDialogFragment;
import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.db.Recording;

/**
 * Applies offset changes from the offset dialog to one part, chosen by index, of the player
 * fragment's playable.
 */
class OffsetChangeListener implements OffsetDialogFragment.OffsetListener {

    final PlayerFragment fragment;
    final int index;

    OffsetChangeListener(PlayerFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onOffsetChanged(int value) {
        // Live changes while the dialog is open reach only the audio service and are not stored.
        if (fragment.audioService != null) {
            fragment.audioService.setPartOffset(index, value);
        }
    }

    @Override
    public void onOffsetConfirmed(int value) {
        IPart part = fragment.getPlayable().getPart(index);
        // Only a Recording is persisted, and only when its offset actually changed; the update
        // passes no callback.
        if ((part instanceof Recording) && value != part.getOffset()) {
            Recording recording = (Recording) part;
            recording.setOffset(value);
            fragment.recordingRepository.update(recording, null);
        }
        // The performance offset setting is stored on every confirmation, even when the part is
        // not a Recording or the value did not change.
        fragment.settings.setPerformanceOffset(value);
        // Applied again here so that the confirmed value ends up in effect even if no live change
        // came before it.
        if (fragment.audioService != null) {
            fragment.audioService.setPartOffset(index, value);
        }
    }
}
