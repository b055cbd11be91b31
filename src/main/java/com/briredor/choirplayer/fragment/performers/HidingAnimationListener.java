/*
 * Wraps another animation listener so that when an animation ends, the fragment's record button is
 * hidden before the wrapped listener hears of it. Start and repeat events pass straight through,
 * and a null wrapped listener leaves only the hiding.
 */
package com.briredor.choirplayer.fragment.performers;

import android.view.View;
import android.view.animation.Animation;

class HidingAnimationListener implements Animation.AnimationListener {

  final BaseRecordFragment fragment;
  final Animation.AnimationListener listener;

  HidingAnimationListener(BaseRecordFragment fragment, Animation.AnimationListener listener) {
    this.fragment = fragment;
    this.listener = listener;
  }

  @Override
  public void onAnimationEnd(final Animation animation) {
    // A null record button is skipped so the end event still reaches the wrapped listener.
    if (fragment.recordButton != null) {
      fragment.recordButton.setVisibility(View.GONE);
    }
    if (listener != null) {
      listener.onAnimationEnd(animation);
    }
  }

  @Override
  public void onAnimationRepeat(final Animation animation) {
    if (listener != null) {
      listener.onAnimationRepeat(animation);
    }
  }

  @Override
  public void onAnimationStart(final Animation animation) {
    if (listener != null) {
      listener.onAnimationStart(animation);
    }
  }
}
