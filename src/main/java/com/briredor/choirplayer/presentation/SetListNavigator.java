/*
 * Gives the first, last, next and previous items of one set list, working only over a filtered
 * entry list that is built on first use and then cached. The filter is not run again, so entries
 * that become playable or unplayable later go unnoticed by this instance. Items are matched by
 * playable id, ignoring case. A current item that is not found restarts at the first entry when
 * moving forward, and at the last when moving backward.
 */
package com.briredor.choirplayer.presentation;

import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.util2.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps through a set list's entries, skipping any whose playable is gone or cannot be played (not
 * owned or not on the device). Both ends wrap around.
 */
public class SetListNavigator {

    /**
     * Null until first needed; built once by getOnDeviceEntries and then reused.
     */
    private List<SetListEntry> onDeviceEntries;
    private final SetList setList;

    public SetListNavigator( SetList setList ) {
        this.setList = setList;
    }

    /**
     * A null playable yields no entry, which the navigation methods treat as not in the list.
     */
    private SetListEntry findEntry( IPlayable playable ) {
        SetListEntry result = null;
        if ( playable != null ) {
            result = findEntryById(playable.getPlayableId());
        }
        return result;
    }

    public IPlayable getFirstPlayable() {
        List<SetListEntry> onDeviceEntries = getOnDeviceEntries();
        // An empty list gives null, so callers must handle the case with nothing playable.
        return onDeviceEntries.size() > 0 ? onDeviceEntries.get( 0 ).getPlayable() : null;
    }

    public IPlayable getLastPlayable() {
        List<SetListEntry> onDeviceEntries = getOnDeviceEntries();
        return onDeviceEntries.size() > 0 ? onDeviceEntries.get( onDeviceEntries.size() - 1 ).getPlayable() : null;
    }

    /**
     * Returns the first match when ids repeat. Example: with entries A, B, A, C, next from either
     * A returns B, because both resolve to the first A.
     */
    private SetListEntry findEntryById(String playableId) {
        SetListEntry foundEntry = null;
        if ( playableId != null ) {
            List<SetListEntry> onDeviceEntries = getOnDeviceEntries();
            for (SetListEntry entry : onDeviceEntries) {
                if (StringUtils.equalsIgnoreCaseNullSafe(entry.getPlayableId(), playableId)) {
                    foundEntry = entry;
                    break;
                }
            }
        }
        return foundEntry;
    }

    /**
     * Example with playable entries A, B, C: next of A is B, next of C is A, and next of an item
     * not in the list is A. With no entries the result is null.
     */
    public IPlayable getNextPlayable( IPlayable currentPlayable ) {
        IPlayable nextPlayable=null;
        SetListEntry matchEntry = findEntry( currentPlayable );
        if ( matchEntry == null ) {
            nextPlayable =  getFirstPlayable();
        }
        else {
            List<SetListEntry> onDeviceEntries = getOnDeviceEntries();
            int matchEntryIndex = onDeviceEntries.indexOf( matchEntry );
            // The >= test also covers a single-entry list, where next returns that same entry.
            if ( matchEntryIndex >= onDeviceEntries.size() -1 ) {
                //no item after this one; go to first item
                nextPlayable =  getFirstPlayable();
            }
            else {
                //return the next item
                matchEntryIndex++;
                nextPlayable = onDeviceEntries.get( matchEntryIndex ).getPlayable();
            }
        }
        return nextPlayable;
    }

    /**
     * Mirror of getNextPlayable: previous of A is C, previous of B is A, and an unknown item gives
     * the last entry.
     */
    public IPlayable getPreviousPlayable( IPlayable currentPlayable ) {
        IPlayable previousPlayable = null;
        SetListEntry matchEntry = findEntry( currentPlayable );
        if ( matchEntry == null ) {
            previousPlayable = getLastPlayable();
        }
        else {
            List<SetListEntry> onDeviceEntries = getOnDeviceEntries();
            int matchEntryIndex = onDeviceEntries.indexOf( matchEntry );
            if ( matchEntryIndex <= 0 ) {
                //no item before this one; go to last item
                previousPlayable=getLastPlayable();
            }
            else {
                //return the previous item
                matchEntryIndex--;
                previousPlayable = onDeviceEntries.get( matchEntryIndex ).getPlayable();
            }
        }
        return previousPlayable;
    }

    /**
     * Synchronized so concurrent first calls build the list only once. An entry is kept only when
     * its playable exists and isAbleToPlay returns true.
     */
    private synchronized List<SetListEntry> getOnDeviceEntries() {
        if ( onDeviceEntries == null ) {
            List<SetListEntry> builtList = new ArrayList<>();
            for ( SetListEntry eachEntry : setList.getEntries() ) {
                if ( eachEntry.getPlayable() != null && eachEntry.getPlayable().isAbleToPlay() ) {
                    builtList.add( eachEntry );
                }
            }
            onDeviceEntries = builtList;
        }
        return onDeviceEntries;
    }

    /**
     * Null or unmatched ids give null, and entries that cannot play are never found.
     */
    public IPlayable getPlayableById( String playableId ) {
        SetListEntry entry = findEntryById( playableId );
        return entry != null ? entry.getPlayable() : null;
    }

    /**
     * Only playable entries are searched.
     */
    public boolean containsPlayable( String playableId ) {
        // Uses the same ignore-case comparison as findEntryById, but returns only whether a match
        // exists.
        boolean contains = false;
        for ( SetListEntry eachEntry : getOnDeviceEntries() ) {
            if ( StringUtils.equalsIgnoreCaseNullSafe( playableId, eachEntry.getPlayableId() ) ) {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
