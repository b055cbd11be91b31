/*
 * When a panel animation ends, marks the player fragment idle, records the target panel as active
 * and passes it to the player view model as the display mode.
 */
package com.briredor.choirplayer.fragment.player;

import android.view.animation.Animation;

import com.briredor.choirplayer.playback.PlayerViewModel;

class ApplyAnimationListener implements Animation.AnimationListener {

    final PlayerFragment fragment;
    final PlayerViewModel.DisplayMode panel;

    ApplyAnimationListener(PlayerFragment fragment, PlayerViewModel.DisplayMode panel) {
        this.fragment = fragment;
        this.panel = panel;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Cleared first, so the fragment no longer counts as animating once the new panel is
        // recorded.
        fragment.animating = false;
        fragment.activePanel = panel;
        fragment.getPlayerViewModel().setDisplayMode(fragment.activePanel);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
