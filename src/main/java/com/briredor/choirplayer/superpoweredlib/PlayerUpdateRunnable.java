/*
 * Polls the player on its handler: each run calls update and then reposts itself 100 ms later.
 */
package com.briredor.choirplayer.superpoweredlib;

class PlayerUpdateRunnable implements Runnable {

    final SuperpoweredAudioPlayer player;

    PlayerUpdateRunnable(SuperpoweredAudioPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        this.player.update();
        this.player.mTimeHandler.postDelayed(this, 100L);
    }
}
