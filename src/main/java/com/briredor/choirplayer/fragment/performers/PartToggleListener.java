/*
 * Mutes and unmutes one part from its toggle button, using overrides in the fragment's player
 * volumes to remember the slider level from before the mute.
 */
package com.briredor.choirplayer.fragment.performers;

import com.briredor.choirplayer.view.ToggleImageButton;
import com.briredor.choirplayer.view.VolumeView;

class PartToggleListener implements ToggleImageButton.OnCheckedChangedListener {
    final PerformersFragment fragment;
    final VolumeView volumeView;
    PartToggleListener(PerformersFragment fragment, VolumeView volumeView) {
        this.fragment = fragment;
        this.volumeView = volumeView;
    }

    @Override
    public void onCheckedChanged(ToggleImageButton button, boolean isChecked) {
        // The button's tag must hold the part index as an Integer.
        int part = (Integer) button.getTag();
        if (isChecked) {
            fragment.getPlayerVolumes().setOverride(
                    part,
                    (int) volumeView.getPercent()
            );
            volumeView.setPercent(0);
        } else {
            // -1 means no saved level: a saved level is restored and its override cleared,
            // otherwise the stored volume is used, or 100 if none is stored.
            int volume = fragment.getPlayerVolumes().getOverride(part, -1);
            if (volume != -1) {
                fragment.getPlayerVolumes().removeOverride(part);
            } else {
                volume = fragment.getPlayerVolumes().getVolumeOrDefault(part, 100);
            }
            volumeView.setPercent(volume);
        }
    }
}
