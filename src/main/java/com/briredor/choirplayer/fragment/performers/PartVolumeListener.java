package com.briredor.choirplayer.fragment.performers;

import android.view.View;

import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayer.util2.PartLookup;
import com.briredor.choirplayer.view.ValueChangeListener;

/**
 * Slider events for one part. Both live and finished changes push the volume to the audio service
 * when it is bound.
 */
class PartVolumeListener implements ValueChangeListener {
    final PerformersFragment fragment;
    final PerformersFragment.PartControls callback;
    PartVolumeListener(PerformersFragment fragment, PerformersFragment.PartControls callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onValueChangeFinished(View button, float volume, boolean fromUser) {
        //The tag of the button itself is the actual part index. Some parts are hidden so
        //the actual part index in the list may not be the same value as the part index
        int partIndex = (Integer) button.getTag();
        int partIndexInPartsList = PartLookup.convertPartIndex(fragment.getPlayable(), partIndex);
        // Ignores parts past the full part list, which holds no hidden parts. With a null playable
        // the check is skipped and the index is used as is.
        if (fragment.getPlayable() != null && partIndex >= fragment.getPlayable().getFullIParts().size())
            return;
        ChoirPlayerAudioService.AudioServiceBinder audioBinder = fragment.getAudioBinder();
        // The float volume is truncated, e.g. 42.9 becomes 42.
        if (audioBinder != null)
            audioBinder.setVolume(partIndexInPartsList, (int) volume);
        // Analytics fire only when a change finishes, not on every drag step.
        Analytics.trackVolumeChange(fragment.getPlayable(), fragment.getPlayable() != null ? fragment.getPlayable().getPart(partIndexInPartsList) : null, fromUser ? "TAP" : "SLIDE", volume);

        // Lets the part's controls resync their toggle with the new volume.
        callback.syncToggle();
    }

    @Override
    public void onTouchStart() {

    }

    @Override
    public void onValueChanged(View button, float volume) {
        int partIndex = (Integer) button.getTag();
        int partIndexInPartsList = PartLookup.convertPartIndex(fragment.getPlayable(), partIndex);
        if (fragment.getPlayable() != null && partIndex >= fragment.getPlayable().getFullIParts().size())
            return;
        ChoirPlayerAudioService.AudioServiceBinder audioBinder = fragment.getAudioBinder();
        if (audioBinder != null)
            audioBinder.setVolume(partIndexInPartsList, (int) volume);

        // Only live changes store the volume in the view model, keyed by the part number as the
        // other listeners read it.
        fragment.getPlayerVolumes().setVolume(partIndex, (int) volume);
        callback.syncToggle();
    }
}
