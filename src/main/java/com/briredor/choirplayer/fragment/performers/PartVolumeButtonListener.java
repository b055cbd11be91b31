/*
 * Sends each change from one part's volume button to the audio service, when a binder is present,
 * and records it in the fragment's player volumes.
 */
package com.briredor.choirplayer.fragment.performers;

import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayer.util2.PartLookup;
import com.briredor.choirplayer.view.VolumeButton;

class PartVolumeButtonListener implements VolumeButton.OnVolumeChangedListener {
    final PerformersFragment fragment;
    final int partIndex;
    PartVolumeButtonListener(PerformersFragment fragment, int partIndex) {
        this.fragment = fragment;
        this.partIndex = partIndex;
    }

    @Override
    public void onVolumeChanged(VolumeButton button, int percent) {
        ChoirPlayerAudioService.AudioServiceBinder audioBinder = fragment.getAudioBinder();
        if (audioBinder != null)
            audioBinder.setVolume(PartLookup.convertPartIndex(fragment.getPlayable(), partIndex), percent);
        fragment.getPlayerVolumes().setVolume(partIndex, percent);
    }
}
