/*
 * When run, moves the splash screen on to the root screen via navigateToRoot.
 */
package com.briredor.choirplayer.activity;

class SplashDelayRunnable implements Runnable {

    final SplashActivity activity;

    SplashDelayRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.navigateToRoot();
    }
}
