package com.briredor.choirplayer.fragment.performers;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Shows the remaining time in whole seconds, rounded up: 2500 ms shows 3, 1 ms shows 1. Zero shows
 * 0 and starts the take; null is ignored.
 */
class CountdownObserver implements Observer<Long> {
  final BaseRecordFragment fragment;

  CountdownObserver(BaseRecordFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(Long millis) {
    if (millis == null) return;

    fragment.countdownText.setVisibility(View.VISIBLE);
    fragment.countdownText.setText(String.valueOf((int) Math.ceil(millis / 1000.0)));
    if (millis == 0) {
      fragment.refreshAndStartPlayback();
    }
  }
}
