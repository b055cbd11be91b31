package com.briredor.choirplayer.fragment.player;

class ScrollRunnable implements Runnable {
    final PlayerFragment performance;

    ScrollRunnable(PlayerFragment playerFragment) {
        this.performance = playerFragment;
    }

    /**
     * Repeats every 100 ms. Removing progressUpdater before posting it again keeps at most one
     * pending post of it.
     */
    @Override
    public void run() {
        performance.updateProgress();
        performance.handler.removeCallbacks(performance.progressUpdater);
        performance.handler.postDelayed(performance.progressUpdater, 100);
    }
}
