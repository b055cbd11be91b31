/*
 * When an animation ends, resets the player fragment to no active panel and then asks it to switch
 * to the panel given at construction.
 */
package com.briredor.choirplayer.fragment.player;

import android.view.animation.Animation;

import com.briredor.choirplayer.playback.PlayerViewModel;

class ResetAnimationListener implements Animation.AnimationListener {

    final PlayerFragment fragment;
    /**
     * Target panel, applied once the reset is done.
     */
    final PlayerViewModel.DisplayMode panel;

    ResetAnimationListener(PlayerFragment fragment, PlayerViewModel.DisplayMode panel) {
        this.fragment = fragment;
        this.panel = panel;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Cleared before setActivePanel, so the fragment is already idle with no active panel when
        // that runs.
        fragment.animating = false;
        fragment.activePanel = PlayerViewModel.DisplayMode.NONE;
        // Passes true along with the stored panel, so the request starts from the cleared state
        // set just above.
        fragment.setActivePanel(panel, true);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
