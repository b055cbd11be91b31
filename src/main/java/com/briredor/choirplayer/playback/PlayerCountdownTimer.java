/*
 * Android countdown timer that reports into a PlayerViewModel: each nonzero tick posts the
 * remaining milliseconds to its countdown LiveData, and finishing posts 0 and clears the running
 * flag.
 */
package com.briredor.choirplayer.playback;

import android.os.CountDownTimer;

class PlayerCountdownTimer extends CountDownTimer {

    final PlayerViewModel viewModel;

    PlayerCountdownTimer(PlayerViewModel viewModel, long durationMillis, long intervalMillis) {
        super(durationMillis, intervalMillis);

        this.viewModel = viewModel;
    }

    @Override
    public void onFinish() {
        viewModel.countdownMillis.postValue(0L);
        viewModel.countdownRunning = false;

    }

    @Override
    public void onTick(long countdown) {

        // A zero tick is skipped, so onFinish is the one place that posts 0.
        if (countdown != 0) {
            viewModel.countdownMillis.postValue(countdown);
        }
    }
}
