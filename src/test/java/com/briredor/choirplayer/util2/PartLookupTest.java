/*
 * Checks PartLookup's two index helpers. getPartAt reads a position from a part list, and
 * convertPartIndex maps a performer's part index onto a track's part list, where click and count
 * parts are reached by fixed indexes. Parts are built with only a name and the click and count
 * flags set.
 */
package com.briredor.choirplayer.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.Track;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PartLookupTest {

    @Test
    public void onlyTheFirstFivePartsAreServed() {
        // There are six parts, so index 5 exists in the list, yet getPartAt gives null for it:
        // only indexes 0 to 4 are served.
        List<Part> parts = Arrays.asList(part("B", false, false), part("T", false, false), part("A", false, false),
                part("S", false, false), part("Solo", false, false), part("Extra", false, false));
        assertEquals("S", PartLookup.getPartAt(parts, 3).getName());
        assertEquals("Solo", PartLookup.getPartAt(parts, 4).getName());
        assertNull(PartLookup.getPartAt(parts, 5));
        // Past the end of a shorter list, and on a null list, the answer is null rather than an
        // exception.
        assertNull(PartLookup.getPartAt(parts.subList(0, 2), 2));
        assertNull(PartLookup.getPartAt(null, 0));
    }

    @Test
    public void performerIndexesSkipALeadingClickAndFindClickAndCount() {
        // getParts is overridden so the track has parts without a database; each call builds a new
        // list.
        Track track = new Track() {
            @Override
            public List<Part> getParts() {
                return new ArrayList<>(Arrays.asList(part("Click", true, false), part("S", false, false),
                        part("A", false, false), part("Count", false, true)));
            }
        };
        // Traced from the expectations: index 5 finds the click part at 0, index 6 the count part
        // at 3, and ordinary indexes move up by one past the leading click (0 to 1, 1 to 2). A
        // null track leaves the index as it is.
        assertEquals(0, PartLookup.convertPartIndex(track, 5));
        assertEquals(3, PartLookup.convertPartIndex(track, 6));
        assertEquals(1, PartLookup.convertPartIndex(track, 0));
        assertEquals(2, PartLookup.convertPartIndex(track, 1));
        assertEquals(4, PartLookup.convertPartIndex(null, 4));
    }

    private static Part part(String name, boolean click, boolean count) {
        Part part = new Part();
        part.setName(name);
        part.setIsClick(click);
        part.setIsCount(count);
        return part;
    }
}
