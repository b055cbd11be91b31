/*
 * Keeps the portal login state (auth token, refresh token, session id and expiry time) in memory
 * and persists it as one JSON string in a private preferences file. Setters change memory only;
 * save must be called to write the state out. load and loadAsync replace the in-memory state with
 * the stored copy, and fall back to empty state when nothing is stored or parsing fails. clear
 * empties memory but leaves the stored copy in place until the next save.
 */
package com.briredor.choirplayer.presentation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.util2.DateUtils;
import com.google.gson.Gson;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class PortalStateStore {

    private static final String TAG = "PortalStateStore";
    private static AtomicReference<PortalStateStore> instance = new AtomicReference<>();

    private PortalStateData state;
    private SharedPreferences prefs;

    /**
     * State starts empty; nothing is read from preferences until load runs.
     */
    private PortalStateStore( Context context ) {
        prefs = context.getSharedPreferences( "PORTAL_STATE", Context.MODE_PRIVATE );
        this.state = new PortalStateData();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PortalStateStore getInstance() {
        if ( instance.get() == null ) {
            instance.set( new PortalStateStore( ChoirApplication.getAppContext() ) );
        }
        return instance.get();
    }

    public String getAuthToken() {
        return state.authToken;
    }

    public String getRefreshToken() {
        return state.refreshToken;
    }

    public String getSessionId() { return state.sessionId; }

    /**
     * Checks only that an auth token exists; expiry is tested separately by isExpired.
     */
    public boolean isAuthenticated() {
        return getAuthToken() != null;
    }

    public boolean isExpired() {
        // Counts as expired when no session has been started. At the exact expiry instant the
        // state is not yet expired, because compareTo must be greater than 0.
        return state == null || state.expiresAt == null || new Date().compareTo( state.expiresAt ) > 0;
    }

    /**
     * Runs on whichever thread calls it; loadAsync calls it from a background task.
     */
    public void load() {
        PortalStateData loaded = deserializeState( prefs.getString( "STATE", null ) );
        if ( loaded == null ) {
            loaded = new PortalStateData();
        }
        state = loaded;
    }

    public void clear() {
        state = new PortalStateData();
    }

    /**
     * apply writes to disk in the background. If serialization failed, null is stored, and a later
     * load then yields empty state.
     */
    public void save() {
        String serializedState = serializeState( state );
        prefs.edit()
            .putString( "STATE", serializedState )
            .apply();
    }

    /**
     * The callback runs on the main thread after the state has been replaced, so code that reads
     * tokens should wait for it.
     */
    public void loadAsync( Runnable after ) {
        new LoadPortalStateTask( this, after ).execute();
    }

    private String serializeState(PortalStateData state) {
        String json = null;
        try {
            json = new Gson().toJson( state );
        } catch ( Exception e ) {
            AppLog.logErrorWithException( TAG, "Failed to serialize JSON for Portal State", e );
        }
        return json;
    }

    private PortalStateData deserializeState( String json ) {
        try {
            return new Gson().fromJson(json, PortalStateData.class);
        } catch ( Exception e ) {
            AppLog.logErrorWithException( TAG, "Failed to deserialize JSON for Portal State", e );
            return null;
        }
    }

    public void setRefreshToken( String token ) {
        state.refreshToken = token;
    }

    public void setAuthToken( String token ) {
        state.authToken = token;
    }

    /**
     * Expiry is the current time plus the given seconds. Example: 3600 sets it one hour ahead, and
     * 0 makes isExpired true almost at once.
     */
    public void startSession( String sessionId, int expiresInSeconds ) {
        state.expiresAt = DateUtils.addSeconds( new Date(), expiresInSeconds );
        state.sessionId = sessionId;
    }

    private static class LoadPortalStateTask extends AsyncTask<Void, Void, Void> {

        private PortalStateStore store;
        private Runnable callback;

        public LoadPortalStateTask(PortalStateStore store, Runnable callback ) {
            this.store = store;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            store.load();
            return null;
        }

        @Override
        protected void onPostExecute( Void aVoid ) {
            if ( callback != null ) {
                callback.run();
            }
        }
    }

    /**
     * Gson uses the field names as JSON keys, so renaming a field drops its saved value on the
     * next load.
     */
    private class PortalStateData {
        String authToken;
        String refreshToken;
        Date expiresAt;
        String sessionId;
    }
}
