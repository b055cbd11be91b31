/*
 * Calls the fragment's updateProgress, then reposts fragment.progressUpdater 100 ms later,
 * removing any earlier post first so only one is queued.
 */
package com.briredor.choirplayer.fragment.player;

class ScrollRunnable implements Runnable {
    final PlayerFragment fragment;

    ScrollRunnable(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateProgress();
        fragment.handler.removeCallbacks(fragment.progressUpdater);
        fragment.handler.postDelayed(fragment.progressUpdater, 100);
    }
}
