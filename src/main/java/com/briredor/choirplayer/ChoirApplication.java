/*
 * Application subclass that publishes itself as a static singleton and runs the app's startup
 * sequence. onCreate first stores the instance so that static context lookups work, then does the
 * synchronous setup, hands three slow maintenance jobs to one background thread, and finally
 * starts the audio service. The background jobs run strictly one after another on that thread.
 * They overlap with the rest of startup and with the first screens, so code elsewhere cannot
 * assume they have finished.
 */
package com.briredor.choirplayer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.api.TrackUpdater;
import com.briredor.choirplayer.billing.TrackFileMigrator;
import com.briredor.choirplayer.data.SampleTrackManager;
import com.briredor.choirplayer.presentation.PlaybackState;
import com.briredor.choirplayer.presentation.PortalStateStore;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.google.android.gms.common.GoogleApiAvailability;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * The app's process-wide context. On start it opens the track database, loads the saved portal
 * state, records the Play services error, starts the audio service and, off the main thread,
 * moves legacy track folders, syncs the bundled sample tracks and checks the local tracks for
 * remote updates.
 */
public class ChoirApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null and getAppContext throws
     * NullPointerException if called before the Application has been created.
     */
    private static ChoirApplication instance;

    public static ChoirApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The database is initialized first because the portal state load and the background jobs
        // below may use it.
        FlowManager.init(this);
        Analytics.initAnalytics(this);
        // A null callback means no one is told when loading finishes.
        PortalStateStore.getInstance().loadAsync(null);
        int playServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // The raw Play services status code and whether the user can resolve it are stored
        // together for the player state to report.
        PlaybackState.getInstance().setError(playServices, GoogleApiAvailability.getInstance().isUserResolvableError(playServices));

        // Migration, sample sync and update check run in this order on a single thread, so each
        // step sees the files and rows left by the one before.
        new Thread(() -> {
            TrackFileMigrator.getInstance().migrateLegacyTracks();
            SampleTrackManager.getInstance().syncTracks();
            TrackUpdater.getInstance().checkAllLocalTracks();
        }).start();

        // Started after the background thread, so the service may come up before those jobs
        // finish.
        startService(new Intent(this, ChoirPlayerAudioService.class));
    }
}
