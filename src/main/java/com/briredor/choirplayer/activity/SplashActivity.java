/*
 * Shows the splash layout, then moves to RootActivity after a one-second delay. The delayed
 * runnable is posted in onResume and removed in onPause. Leaving the screen before it fires
 * cancels the move, and coming back restarts the full second. navigateToRoot finishes the splash,
 * so back does not return to it.
 */
package com.briredor.choirplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.briredor.choirplayers.R;

public class SplashActivity extends AppCompatActivity {
    private Handler handler;
    private Runnable navigateRunnable = new SplashDelayRunnable(this);

    private void cancelNavigation() {
        handler.removeCallbacks(navigateRunnable);
    }

    final void navigateToRoot() {
        Intent newIntent = new Intent(this, RootActivity.class); // Intent to RootActivity.

        startActivity(newIntent);
        finish();
    }

    private void scheduleNavigation() {
        // The delay is 1000 ms; the same runnable instance is posted here and removed in
        // cancelNavigation.
        handler.postDelayed(navigateRunnable, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Created here, before onResume first posts to it; the no-argument constructor ties it to
        // the main thread's looper.
        handler = new Handler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelNavigation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleNavigation();
    }
}
