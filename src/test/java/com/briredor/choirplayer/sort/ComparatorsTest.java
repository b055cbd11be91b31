/*
 * Checks the app's three sort orders by sorting a mixed list with each comparator and comparing
 * its string form to the expected one. Every list holds a null element among the values, and the
 * loops write null elements as "-", so the result tells a missing element apart from a track whose
 * title is null.
 */
package com.briredor.choirplayer.sort;

import static org.junit.Assert.assertEquals;

import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.model.db.Track;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ComparatorsTest {

    @Test
    public void tracksSortByCaseSensitiveTitleWithMissingTitlesAndTracksLast() {
        // Expected order: titles compare case-sensitively with uppercase first, as
        // String.compareTo orders them ("Ave", "Zion", "ave"), then the track whose title is null,
        // then the null track itself.
        List<Track> tracks = new ArrayList<>(Arrays.asList(track("ave"), null, track(null), track("Zion"), track("Ave")));
        tracks.sort(TrackTitleComparator.INSTANCE);
        List<String> titles = new ArrayList<>();
        for (Track track : tracks) {
            titles.add(track == null ? "-" : track.getTitle());
        }
        assertEquals("[Ave, Zion, ave, null, -]", titles.toString());
    }

    @Test
    public void setListEntriesSortByOrderWithoutOverflowAndNullsLast() {
        // Both extremes are here because a comparator that subtracted orders would overflow:
        // MAX_VALUE - MIN_VALUE wraps to -1 and would put MAX_VALUE first, and the expected
        // ascending order shows no such wrap.
        List<SetListEntry> entries = new ArrayList<>(Arrays.asList(entry(2), null, entry(Integer.MIN_VALUE), entry(Integer.MAX_VALUE), entry(1)));
        entries.sort(SetListEntryComparator.INSTANCE);
        List<String> orders = new ArrayList<>();
        for (SetListEntry entry : entries) {
            orders.add(entry == null ? "-" : String.valueOf(entry.getOrder()));
        }
        assertEquals("[" + Integer.MIN_VALUE + ", 1, 2, " + Integer.MAX_VALUE + ", -]", orders.toString());
    }

    @Test
    public void groupNamesSortWithNullsLast() {
        List<String> names = new ArrayList<>(Arrays.asList("initial", null, "Basses", "altos"));
        // The expected result is plain case-sensitive string order with only null moved to the
        // end; "initial" sorts by its letters like any other name.
        names.sort(new InitialFirstStringComparator());
        assertEquals("[Basses, altos, initial, null]", names.toString());
    }

    private static Track track(String title) {
        Track track = new Track();
        track.setTitle(title);
        return track;
    }

    private static SetListEntry entry(int order) {
        SetListEntry entry = new SetListEntry();
        entry.setOrder(order);
        return entry;
    }
}
