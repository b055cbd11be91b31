/*
 * Stores the logged-in user name in the default shared preferences and notifies registered
 * listeners whenever it is set. setLoggedInUser writes the value first, then calls every listener
 * on the calling thread with the new name. This happens even when the name is unchanged or null.
 */
package com.briredor.choirplayer.presentation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.briredor.choirplayer.ChoirApplication;

import java.util.ArrayList;
import java.util.List;

public class UserSession {

    public interface UserSessionListener {
        void onUserChanged( String newUser );
    }

    private static UserSession instance;
    private SharedPreferences prefs;
    private List<UserSessionListener> listeners;

    public static synchronized UserSession getInstance() {
        if ( instance == null ) {
            instance = new UserSession( ChoirApplication.getAppContext() );
        }
        return instance;
    }

    /**
     * Public, so each instance has its own listener list, while all instances share the same
     * default preferences.
     */
    public UserSession( Context context ) {
        listeners = new ArrayList<>();
        prefs = PreferenceManager.getDefaultSharedPreferences( context );
    }

    public String getLoggedInUser() {
        return prefs.getString( "LOGGED_IN_USER", null );
    }

    private synchronized void notifyListeners(String newUser) {
        for ( UserSessionListener eachListener: listeners ) {
            eachListener.onUserChanged( newUser );
        }
    }

    /**
     * apply finishes writing in the background, but the in-memory preferences change at once, so
     * listeners calling getLoggedInUser already see the new value.
     */
    public void setLoggedInUser( String user ) {
        prefs.edit()
            .putString( "LOGGED_IN_USER", user )
            .apply();
        notifyListeners( user );
    }

    /**
     * Removes one registration; a listener that was added twice stays registered once more.
     */
    public void removeListener( UserSessionListener listener ) {
        listeners.remove( listener );
    }

    public void addListener( UserSessionListener listener ) {
        listeners.add( listener );
    }
}
