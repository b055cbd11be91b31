package com.briredor.choirplayer.playback;

import android.os.CountDownTimer;

/**
 * Writes PlayerViewModel's package-private countdown fields directly, so it must stay in that
 * package.
 */
class PlayerCountdownTimer extends CountDownTimer {

    final PlayerViewModel player;

    PlayerCountdownTimer(PlayerViewModel player, long durationMillis, long intervalMillis) {
        super(durationMillis, intervalMillis);

        this.player = player;
    }

    @Override
    public void onFinish() {
        player.countdownMillis.postValue(0L);
        player.countdownRunning = false;

    }

    @Override
    public void onTick(long countdown) {

        // A tick of 0 is skipped; the final 0 is published only by onFinish, which also clears
        // countdownRunning.
        if (countdown != 0) {
            player.countdownMillis.postValue(countdown);
        }
    }
}
