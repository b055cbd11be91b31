/*
 * Builds and strips playable ids that carry a set-list prefix of the form setlist:<id>:, and picks
 * per-part performance flags. buildPlayableId adds the prefix while SetListViewModel has a set
 * list selected, and stripSetListPrefix removes it again.
 */
package com.briredor.choirplayer.util2;

import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.playback.SetListViewModel;

import java.util.Arrays;

public class PlayableIds {

    public static String stripSetListPrefix(String playableId) {
        if (playableId == null) return null;

        String unprefixedId;

        // The prefix match leaves an empty first element, so index 1 is the rest; setlist:12:abc
        // gives abc.
        if (playableId.matches("setlist:\\d+:.+")) {
            unprefixedId = playableId.split("setlist:\\d+:")[1];
        } else {
            unprefixedId = playableId;
        }

        return unprefixedId;
    }

    public static String buildPlayableId(SetListViewModel setListViewModel, IPlayable playableItem) {
        // setListViewModel is used without a null check, so callers must pass one.
        if (playableItem == null) return null;

        String playableId;
        if (setListViewModel.isSelectionLocked()) {
            playableId = "setlist:" + setListViewModel.getSetListId() + ":" + playableItem.getPlayableId();
        } else {
            playableId = playableItem.getPlayableId();
        }

        return playableId;
    }

    public static boolean[] partPerformances(IPlayable selectedItem, boolean byPart) {
        if (selectedItem == null) {
            // A null selection gives an empty array.
            return new boolean[0];    // don't change

        } else if (!byPart) { // reset to non-byPart mode.
            // Sized to the part count and all false, so every part is switched off.
            boolean[] partPerformances = new boolean[selectedItem.getIParts().size()];

            Arrays.fill(partPerformances, false);

            return partPerformances;

        } else {
            // The playable's own array is returned.
            return selectedItem.getPartPerformances();
        }
    }
}
