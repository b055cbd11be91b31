/*
 * Calls made on the performers screen. PerformersFragment is abstract and implements refresh, the
 * solo fades, setControlsEnabled and onPlaybackReset; the other methods come from its superclass
 * or subclasses.
 */
package com.briredor.choirplayer.fragment.performers;

import android.view.animation.Animation;

public interface PerformersView {
    void refresh();
    void fadeOutSolo();
    void fadeInSolo();
    void showRecordButton();
    void refreshRecordViews();
    void showCountdown(final long countDown);
    void setFadeListener(final Animation.AnimationListener listener);
    void cancelCountdown();
    void addPartListener(final PartActionListener listener);
    void setControlsEnabled(boolean enabled);
    void removePartListener(final PartActionListener listener);
    void onPlaybackReset(boolean fullReset);
}
