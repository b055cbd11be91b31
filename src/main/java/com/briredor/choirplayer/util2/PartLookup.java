/*
 * Maps player part numbers to positions in a playable's part list. getPartAt returns the part at
 * index 0 to 4 when the list is long enough, and null otherwise. convertPartIndex treats 5 and 6
 * as the click and count tracks and returns the position of the first part flagged as each. Any
 * other number is counted over the parts that are neither click nor count. When nothing matches,
 * the number is returned unchanged.
 */
package com.briredor.choirplayer.util2;

import com.briredor.choirplayer.model.IPart;
import com.briredor.choirplayer.model.IPlayable;

import java.util.List;

public class PartLookup {

    public static IPart getPartAt(List<? extends IPart> iParts, int index) {

        if (iParts == null) return null;

        // Only indexes 0 to 4 are served; 5 or a negative index gives null even when the list is
        // longer.
        switch (index) {
            case 0:
                return iParts.size() > 0 ? iParts.get(0) : null;
            case 1:
                return iParts.size() > 1 ? iParts.get(1) : null;
            case 2:
                return iParts.size() > 2 ? iParts.get(2) : null;
            case 3:
                return iParts.size() > 3 ? iParts.get(3) : null;
            case 4:
                return iParts.size() > 4 ? iParts.get(4) : null;
            default:
                return null;
        }
    }

    /**
     * Converts a part index to the correct index for our player.
     * In particular, the Click and Count tracks have weird indexes
     */
    public static int convertPartIndex(IPlayable iPlayable, int partIndex) {
        // With no parts to search, the number is returned as given.
        if (iPlayable == null || iPlayable.getIParts() == null || iPlayable.getIParts().size() == 0)
            return partIndex;

        int index;
        // Returns the 0-based position of the first click part; with parts [soprano, click], 5
        // gives 1.
        if (5 == partIndex) { // CLICK
            index = 0;
            for (IPart part : iPlayable.getIParts()) {
                if (part.isClick()) {
                    return index;
                }
                index++;
            }
        } else if (6 == partIndex) { // COUNT
            index = 0;
            for (IPart part : iPlayable.getIParts()) {
                if (part.isCount()) {
                    return index;
                }
                index++;
            }
        } else {
            // For parts [click, soprano, alto], 2 counts soprano as 1 and alto as 2 and returns
            // position 3, the 1-based position of alto.
            index = 0;
            int position = 0;
            for (IPart part : iPlayable.getIParts()) {
                if (!part.isCount() && !part.isClick()) {
                    index++;
                }
                position++;
                // With 0 the check matches only when the first part is a click or count part,
                // returning 1.
                if (index == partIndex) {
                    return position;
                }
            }
        }

        // Reached when no part matches, for example 5 when no part is flagged as a click.
        return partIndex;  // FIXME - this defaults to returning the original index
    }
}
