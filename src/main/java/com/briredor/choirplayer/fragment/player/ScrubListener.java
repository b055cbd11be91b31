/*
 * Turns scrub bar touches into seeks on the audio service. The seeking flag is on from touch start
 * until release, intermediate values are ignored, and a single seek and analytics event happen on
 * release.
 */
package com.briredor.choirplayer.fragment.player;

import android.view.View;

import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.view.ValueChangeListener;

class ScrubListener implements ValueChangeListener {

    final PlayerFragment fragment;

    ScrubListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchStart() {
        fragment.seeking = true;
    }

    @Override
    public void onValueChanged(View view, float value) {
    }

    @Override
    public void onValueChangeFinished(View view, float value, boolean fromUser) {
        if (fragment.audioService != null) {
            // The raw bar value is passed through unchanged. With no audio service the seek is
            // skipped, but the event is still logged and the flag is cleared.
            fragment.audioService.seekTo(value);
        }
        Analytics.logEvent("SCRUB");
        fragment.seeking = false;
    }
}
