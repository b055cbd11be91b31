/*
 * Animation listener that hides the fragment's solo view once the animation it is attached to
 * finishes; the start and repeat callbacks do nothing.
 */
package com.briredor.choirplayer.fragment.performers;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEnd implements Animation.AnimationListener {
    final PerformersFragment fragment;
    HideOnAnimationEnd(PerformersFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the view also gives up its layout space.
        fragment.soloView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
