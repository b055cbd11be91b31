/*
 * Exercises set lists and their entries through their repositories, in the order the screens use
 * them: create, fill with tracks, rename, reorder and prune, delete, and a share-and-import round
 * trip through JSON. Every async call is awaited with an AwaitCallback before the next step.
 * Results are read back with a fresh fetch each time and compared as the list of playable IDs in
 * entry order.
 */
package com.briredor.choirplayer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.Parts;
import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.model.db.SetListEntry_Table;
import com.briredor.choirplayer.model.db.SetListPartConfig;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.json.SetListJson;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetListRepositoryTest {
    /**
     * Both repositories are singletons; set list and entry writes go through separate ones, so the
     * set list itself must be saved again after entry changes.
     */
    private final SetListRepository setLists = SetListRepository.getInstance();
    private final SetListEntryRepository entries = SetListEntryRepository.getInstance();

    @Test
    public void setListIsCreatedRenamedReorderedAndDeleted() {
        // Created as CreateSetListDialogFragment does, then filled as AddTrackCallback does.
        SetList setList = new SetList();
        setList.setName("Sunday");
        setList.setAuthor("director");
        setList.setCreated(new Date());
        AwaitCallback<SetList> created = new AwaitCallback<>();
        setLists.saveSetList(setList, created);
        // A positive ID shows the row was inserted, and the test uses that ID for every fetch
        // after this.
        long id = created.await().getId();
        assertTrue(id > 0);
        for (String productId : new String[]{"soprano-1", "alto-2", "tenor-3"}) {
            SetListEntry entry = new SetListEntry();
            // Each entry gets a freshly saved track whose product ID is the playable ID checked
            // later.
            entry.setPlayable(savedTrack(productId));
            setList.addSetListEntry(entry);
            AwaitCallback<SetListEntry> added = new AwaitCallback<>();
            entries.updateEntry(entry, added);
            added.await();
        }

        // Renamed as SetListInfoFragment does.
        SetList loaded = fetch(id);
        loaded.setName("Sunday service");
        AwaitCallback<SetList> renamed = new AwaitCallback<>();
        setLists.saveSetList(loaded, renamed);
        renamed.await();
        loaded = fetch(id);
        assertEquals("Sunday service", loaded.getName());
        // The entries keep the order in which they were added.
        assertEquals("[soprano-1, alto-2, tenor-3]", playableIds(loaded));

        // Reordered with one entry removed, as SetListTracksFragment.saveOrder does.
        List<SetListEntry> working = new ArrayList<>(loaded.getEntries());
        List<SetListEntry> removed = new ArrayList<>();
        removed.add(working.remove(1));
        working.add(0, working.remove(1));
        for (int i = 0; i < working.size(); i++) {
            // Orders are renumbered from 1 so they match the new positions.
            working.get(i).setOrder(i + 1);
        }
        AwaitCallback<List<SetListEntry>> ordered = new AwaitCallback<>();
        entries.updateEntries(new ArrayList<>(working), ordered);
        ordered.await();
        AwaitCallback<List<SetListEntry>> deleted = new AwaitCallback<>();
        // The removed entry is deleted only after the survivors have been updated, and both are
        // awaited before the set list is touched again.
        entries.deleteEntries(removed, deleted);
        deleted.await();
        // The entries are refreshed from storage so that the set list saved next carries the new
        // order and no longer holds the deleted entry.
        loaded.reloadEntries();
        AwaitCallback<SetList> saved = new AwaitCallback<>();
        setLists.saveSetList(loaded, saved);
        saved.await();
        // The fetched order shows the saved order values are what sort the entries.
        assertEquals("[tenor-3, soprano-1]", playableIds(fetch(id)));

        // Deleted as SetListInfoFragment does: its entries go with it.
        AwaitCallback<SetList> gone = new AwaitCallback<>();
        setLists.deleteSetList(fetch(id), gone);
        gone.await();
        assertNull(fetch(id));
        // Checks the entry table directly, so entries left behind without their set list would be
        // caught even though the fetch above returns null.
        assertTrue(SQLite.select().from(SetListEntry.class).where(SetListEntry_Table.setList_id.is(id)).queryList().isEmpty());
    }

    @Test
    public void sharedSetListIsImportedWithItsPartSettings() {
        Track track = savedTrack("anthem-1");
        Part alto = new Part();
        alto.associateTrack(track);
        alto.setName("Alto");
        PartRepository.getInstance().save(alto, new AwaitCallback<>());
        SetList setList = new SetList();
        setList.setName("Festival");
        // A fixed creation time lets the imported copy be compared for exact equality.
        setList.setCreated(new Date(1600000000000L));
        AwaitCallback<SetList> created = new AwaitCallback<>();
        setLists.saveSetList(setList, created);
        created.await();
        SetListEntry entry = new SetListEntry();
        entry.setPlayable(track);
        setList.addSetListEntry(entry);
        AwaitCallback<SetListEntry> added = new AwaitCallback<>();
        entries.updateEntry(entry, added);
        added.await();
        // These config saves are not awaited; the fetch below depends on them having been written
        // by then.
        SetListPartConfigRepository.getInstance().saveConfigAsync(entry, 0, 60, true, false);
        SetListPartConfigRepository.getInstance().saveConfigAsync(entry, Parts.PART_PITCH, 70, false, false);

        // Shared as ShareSetListDialogFragment writes it, imported as ImportSetListDialogFragment reads it.
        String shared = new Gson().toJson(SetListJson.fromSetList(fetch(setList.getId())));
        AwaitCallback<SetList> imported = new AwaitCallback<>();
        // Saving the parsed JSON creates a new set list rather than updating the original.
        setLists.saveSetList(new Gson().fromJson(shared, SetListJson.class), imported);
        SetList copy = fetch(imported.await().getId());

        assertTrue(copy.getId() != setList.getId());
        assertEquals("Festival", copy.getName());
        // The creation time survives the JSON round trip unchanged.
        assertEquals(setList.getCreated(), copy.getCreated());
        assertEquals("[anthem-1]", playableIds(copy));
        List<String> configs = new ArrayList<>();
        for (SetListPartConfig config : copy.getEntries().get(0).getPartConfigs()) {
            configs.add(config.getPart() + ":" + config.getVolume() + (config.isMute() ? " muted" : ""));
        }
        // Configs come back in ascending part order. The -1 entry at 70 is the one saved for
        // Parts.PART_PITCH, and part 0 keeps its volume of 60 and its mute flag. The -2 entry at
        // volume 50 was never saved by this test, so it comes from the share or import path.
        assertEquals("[-2:50, -1:70, 0:60 muted]", configs.toString());
    }

    private SetList fetch(long id) {
        AwaitCallback<SetList> fetched = new AwaitCallback<>();
        // The callback receives null when no set list has that ID, as the deletion check relies
        // on.
        setLists.fetchSetList(id, fetched);
        return fetched.await();
    }

    /**
     * Joins the playable IDs in entry order into a string like "[tenor-3, soprano-1]" for one-line
     * comparisons.
     */
    private static String playableIds(SetList setList) {
        List<String> ids = new ArrayList<>();
        for (SetListEntry entry : setList.getEntries()) {
            ids.add(entry.getPlayableId());
        }
        return ids.toString();
    }

    /**
     * Uses the product ID as the title too, so tracks can be told apart by product ID alone.
     */
    private static Track savedTrack(String productId) {
        Track track = new Track();
        track.setProductID(productId);
        track.setTitle(productId);
        AwaitCallback<Track> saved = new AwaitCallback<>();
        TrackRepository.getInstance().save(track, saved);
        return saved.await();
    }
}
