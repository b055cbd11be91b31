/*
 * Drives the pitch and tempo sliders, which the view tag tells apart. Each move converts the
 * percent to a pitch or a rate, applies it to the audio service and updates the label. Release
 * logs an analytics event and stores the rounded percent in the part config.
 */
package com.briredor.choirplayer.fragment.player;

import android.view.View;
import android.widget.TextView;

import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.logging.PlaybackConverter;
import com.briredor.choirplayer.model.Parts;
import com.briredor.choirplayer.view.ValueChangeListener;

class ScrubProgressListener implements ValueChangeListener {

    final PlayerFragment fragment;
    /**
     * Label that shows the current value in semitones while the slider moves.
     */
    final TextView label;

    ScrubProgressListener(PlayerFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public void onTouchStart() {
    }

    @Override
    public void onValueChanged(View view, float value) {
        String tag = (String) view.getTag();
        // Tags are compared ignoring case; a view with any other tag does nothing.
        if ("pitchSeekBar".equalsIgnoreCase(tag)) {
            Double pitch = PlaybackConverter.percentToPitch(value);
            if (fragment.audioService != null) {
                fragment.audioService.setPitch(pitch);
            }
            // intValue truncates toward zero, so a pitch of 2.7 shows as 2 and -2.7 shows as -2.
            label.setText(fragment.formatSemitones(pitch.intValue()));
        } else if ("tempoSeekBar".equalsIgnoreCase(tag)) {
            Double rate = PlaybackConverter.percentToRate(value);
            if (fragment.audioService != null) {
                fragment.audioService.setTempo(rate);
            }
            // The tempo label is not taken from the rate; it shows the step that PlaybackConverter
            // derives from the same percent.
            int step = PlaybackConverter.percentToPitchStep(value);
            label.setText(fragment.formatSemitones(step));
        }
    }

    @Override
    public void onValueChangeFinished(View view, float value, boolean fromUser) {
        String tag = (String) view.getTag();
        // -1 stands for the pitch control, -2 for the tempo control
        if ("pitchSeekBar".equalsIgnoreCase(tag)) {
            Analytics.logEventWithValue("PITCH", String.valueOf(PlaybackConverter.percentToPitch(value)));
            // The percent is stored rounded, so 49.6 is saved as 50, and not the converted pitch.
            fragment.savePartConfig(Parts.PART_PITCH, Math.round(value));
        } else if ("tempoSeekBar".equalsIgnoreCase(tag)) {
            Analytics.logEventWithValue("SPEED", String.valueOf(PlaybackConverter.percentToPitchStep(value)));
            // Stores the rounded percent, like the pitch branch, while the logged value is the
            // converted step.
            fragment.savePartConfig(Parts.PART_SPEED, Math.round(value));
        }
    }
}
