/*
 * Refreshes the player fragment's performers once an animation ends; start and repeat events are
 * ignored.
 */
package com.briredor.choirplayer.fragment.player;

import android.view.animation.Animation;

class RefreshAnimationListener implements Animation.AnimationListener {

    final PlayerFragment fragment;

    RefreshAnimationListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.performers.refresh();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
