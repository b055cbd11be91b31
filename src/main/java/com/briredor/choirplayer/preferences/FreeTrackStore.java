/*
 * Lazily created singleton that keeps a set of free product ids in its own private preferences
 * file, apart from the default settings file. Reads hand out a fresh copy. Adding rebuilds the set
 * and writes it back whole, and both methods are synchronized on the store so two adds cannot
 * interleave.
 */
package com.briredor.choirplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.briredor.choirplayer.ChoirApplication;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Product ids of the tracks that are free to play, recorded in preferences.
 */
public class FreeTrackStore {

    private static final String FREE_TRACKS = "FreeTracks";
    private static FreeTrackStore instance;

    private final SharedPreferences prefs;

    public static synchronized FreeTrackStore getInstance() {
        if ( instance == null ) {
            instance = new FreeTrackStore( ChoirApplication.getAppContext() );
        }
        return instance;
    }

    private FreeTrackStore( Context context ) {
        prefs = context.getSharedPreferences( "freeTracks", Context.MODE_PRIVATE );
    }

    public synchronized Collection<String> getFreeTracks() {
        // Copied because the set returned by getStringSet must not be modified; callers may change
        // the result freely.
        return new HashSet<>( prefs.getStringSet( FREE_TRACKS, new HashSet<String>() ) );
    }

    public synchronized void addFreeTrack( String productId ) {
        Set<String> freeTracks = new HashSet<>( getFreeTracks() );
        freeTracks.add( productId );
        // A duplicate id leaves the set unchanged, but the set is still rewritten.
        prefs.edit().putStringSet( FREE_TRACKS, freeTracks ).apply();
    }
}
