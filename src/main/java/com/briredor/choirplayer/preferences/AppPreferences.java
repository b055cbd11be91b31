/*
 * Lazily created singleton over one SharedPreferences instance taken from the application context.
 * Getters return a fixed default while a key was never written. Every setter writes with apply, so
 * the change is visible to later reads in the process at once and reaches disk asynchronously. The
 * sync prompt combines a counter, a fixed threshold and a never-show flag in shouldShowSync.
 */
package com.briredor.choirplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayers.R;

/**
 * App settings in the default shared preferences, the file the settings screen writes. Keys of
 * settings shown on that screen come from its string resources.
 */
public class AppPreferences {

    /**
     * Literal keys for values written only through this class; renaming one leaves what users
     * already stored under the old key unread.
     */
    private static final String REVERB_ENABLED = "ReverbEnabledPref";
    private static final String AUTO_ADVANCE = "AutoAdvancePref";
    private static final String LAST_PLAYABLE_ID = "LastPlayableId";
    private static final String WIFI_DOWNLOAD = "WifiDownloadPref";
    private static final String WIFI_DOWNLOAD_CHOSEN = "WifiDownloadChosen";
    private static final String SYNC_EVENTS = "SyncEventCount";
    private static final String NEVER_SHOW_SYNC = "NeverShowSync";
    private static final String PERFORMANCE_OFFSET = "PerformanceOffset";
    /**
     * The part-sync prompt comes back after this many performances were played without it.
     */
    private static final int SYNC_PROMPT_EVENTS = 3;

    private static AppPreferences instance;

    private final Context context;
    private final SharedPreferences prefs;

    /**
     * Synchronized so two threads cannot both see null and build two instances; ChoirApplication
     * must already supply its context on the first call.
     */
    public static synchronized AppPreferences getInstance() {
        if ( instance == null ) {
            instance = new AppPreferences( ChoirApplication.getAppContext() );
        }
        return instance;
    }

    private AppPreferences( Context context ) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences( context );
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }

    public boolean isAutoAdvanceEnabled() {
        return prefs.getBoolean( AUTO_ADVANCE, true );
    }

    /**
     * Null until an id is saved; saving null removes the key, so this returns null again.
     */
    public String getLastPlayableId() {
        return prefs.getString( LAST_PLAYABLE_ID, null );
    }

    public void setLastPlayableId( String playableId ) {
        prefs.edit().putString( LAST_PLAYABLE_ID, playableId ).apply();
    }

    public boolean isReverbEnabled() {
        return prefs.getBoolean( REVERB_ENABLED, true );
    }

    public boolean isSkipTrack() {
        // Resource-backed keys are looked up on every call, so renaming the string resource also
        // changes which stored preference is read.
        return prefs.getBoolean( context.getString( R.string.pref_skip_track_key ), false );
    }

    public boolean shouldDownloadDefault() {
        return prefs.getBoolean( context.getString( R.string.pref_should_download_default_key ), true );
    }

    public boolean isWifiDownload() {
        return prefs.getBoolean( WIFI_DOWNLOAD, false );
    }

    /**
     * Recording the choice also marks the Wi-Fi question as answered.
     */
    public void setWifiDownload( boolean wifiOnly ) {
        // Both values go in one editor, so they are applied together.
        prefs.edit().putBoolean( WIFI_DOWNLOAD, wifiOnly ).putBoolean( WIFI_DOWNLOAD_CHOSEN, true ).apply();
    }

    public boolean isWifiDownloadChosen() {
        return prefs.getBoolean( WIFI_DOWNLOAD_CHOSEN, false );
    }

    /**
     * Example: with the counter at 2 the prompt stays hidden; one more incrementSyncEvent makes it
     * 3 and the prompt shows unless never-show is set, until resetSyncEvent sets it back to 0.
     */
    public boolean shouldShowSync() {
        return !isNeverShowSync() && prefs.getInt( SYNC_EVENTS, 0 ) >= SYNC_PROMPT_EVENTS;
    }

    public void resetSyncEvent() {
        prefs.edit().putInt( SYNC_EVENTS, 0 ).apply();
    }

    public void incrementSyncEvent() {
        // A missing counter reads as 0, so the first call stores 1.
        prefs.edit().putInt( SYNC_EVENTS, prefs.getInt( SYNC_EVENTS, 0 ) + 1 ).apply();
    }

    public boolean isNeverShowSync() {
        return prefs.getBoolean( NEVER_SHOW_SYNC, false );
    }

    public void setNeverShowSync( boolean neverShow ) {
        prefs.edit().putBoolean( NEVER_SHOW_SYNC, neverShow ).apply();
    }

    public int getPerformanceOffset() {
        // A plain int with default 0; this class puts no range on it.
        return prefs.getInt( PERFORMANCE_OFFSET, 0 );
    }

    public void setPerformanceOffset( int offset ) {
        prefs.edit().putInt( PERFORMANCE_OFFSET, offset ).apply();
    }
}
