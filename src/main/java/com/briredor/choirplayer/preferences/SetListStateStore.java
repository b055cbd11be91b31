/*
 * Stores one optional set list id in the player state file, using the key's absence to mean none,
 * so a null selection reads back as null and not as a number.
 */
package com.briredor.choirplayer.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The set list selected on the player, kept beside the player's other state in "playerState".
 */
public class SetListStateStore {

    private static final String SELECTED_SET_LIST = "selectedSetList";

    private final SharedPreferences prefs;

    public SetListStateStore( Context context ) {
        prefs = context.getSharedPreferences( "playerState", Context.MODE_PRIVATE );
    }

    /**
     * Null clears the selection.
     */
    public void setSelectedSetList( Long setListId ) {
        SharedPreferences.Editor editor = prefs.edit();
        if ( setListId == null ) {
            editor.remove( SELECTED_SET_LIST );
        } else {
            editor.putLong( SELECTED_SET_LIST, setListId );
        }
        editor.apply();
    }

    public Long getSelectedSetList() {
        // The contains check comes first because getLong needs a default; without it an unset key
        // would read back as 0 instead of null.
        return prefs.contains( SELECTED_SET_LIST ) ? prefs.getLong( SELECTED_SET_LIST, 0 ) : null;
    }
}
