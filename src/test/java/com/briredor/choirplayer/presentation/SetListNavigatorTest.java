/*
 * Checks which set list entries SetListNavigator treats as playable and how it steps through them.
 * The entry helper saves a track, optionally gives it a part whose file is never written, and adds
 * it to the set list. Tests then reload the entries and check that next and previous wrap around
 * and skip entries that are missing or not owned. A second test shows that an entry left behind by
 * a deleted performance is skipped both by the navigator and by the JSON built for sharing.
 */
package com.briredor.choirplayer.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.json.SetListJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetListNavigatorTest {

    @Test
    public void nextAndPreviousWrapAroundAndSkipEntriesNotOnTheDeviceOrNotOwned() {
        SetList setList = new SetList();
        setList.setName("Concert");
        setList.save();
        // Order in the list: first, missing, unowned, last; only first and last are both on the
        // device and owned.
        Track first = entry(setList, "first", true, true);
        Track missing = entry(setList, "missing", false, true);
        entry(setList, "unowned", true, false);
        Track last = entry(setList, "last", true, true);
        // Entries were saved after the set list, so they are reloaded before the navigator reads
        // them.
        setList.reloadEntries();

        SetListNavigator navigator = new SetListNavigator(setList);

        // From first, next skips missing and unowned and lands on last; from last it wraps to
        // first, and previous from first wraps to last.
        assertEquals(last.getPlayableId(), navigator.getNextPlayable(first).getPlayableId());
        assertEquals(first.getPlayableId(), navigator.getNextPlayable(last).getPlayableId());
        assertEquals(last.getPlayableId(), navigator.getPreviousPlayable(first).getPlayableId());
        // a playable that is not among the entries on the device starts from either end
        assertEquals(first.getPlayableId(), navigator.getNextPlayable(missing).getPlayableId());
        assertEquals(last.getPlayableId(), navigator.getPreviousPlayable(missing).getPlayableId());
    }

    @Test
    public void anEntryWhosePerformanceWasDeletedIsSkipped() {
        SetList setList = new SetList();
        setList.setName("Concert");
        setList.save();
        Performance performance = new Performance();
        performance.setName("Take one");
        performance.save();
        SetListEntry entry = new SetListEntry();
        entry.setPlayable(performance);
        // The performance entry comes first in the set list, so a navigator that did not skip it
        // would return it from getFirstPlayable.
        setList.addSetListEntry(entry);
        entry.save();
        Track track = entry(setList, "hymn", true, true);
        // deleted as PerformanceInfoActivity does, which leaves the set list's entry
        performance.delete();
        // The reload picks up the set list's state after the delete, with the orphaned entry still
        // present.
        setList.reloadEntries();

        assertTrue(setList.containsPlayable(track.getPlayableId()));
        assertFalse(setList.containsPlayable("other"));
        // The track is the only entry left with a playable, so it is the first playable.
        assertEquals(track.getPlayableId(), new SetListNavigator(setList).getFirstPlayable().getPlayableId());
        // the shared set list holds the track alone
        assertEquals(1, SetListJson.fromSetList(setList).setlistTracks.size());
    }

    /**
     * A track with no part rows counts as on the device; when onDevice is false, a part pointing
     * at a file that is never written makes the track count as missing.
     */
    private static Track entry(SetList setList, String productId, boolean onDevice, boolean owned) {
        Track track = new Track();
        track.setProductID(productId);
        track.setTitle(productId);
        track.setIsOwned(owned);
        // Every track is marked for download, so onDevice and owned are the only things that
        // differ between entries.
        track.setShouldDownload(true);
        track.save();
        if (!onDevice) {
            Part part = new Part();
            part.setName("Alto");
            part.setFile("alto.wav");
            part.associateTrack(track);
            part.save();
        }
        // The entry is added to the set list in memory and saved, but callers must still reload
        // the set list's entries.
        SetListEntry entry = new SetListEntry();
        entry.setPlayable(track);
        setList.addSetListEntry(entry);
        entry.save();
        return track;
    }
}
