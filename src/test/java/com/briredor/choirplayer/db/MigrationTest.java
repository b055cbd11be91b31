/*
 * Writes an old-version database file with the raw Android SQLite API. It builds the tables from
 * DBFlow's current creation queries with later Track columns removed, fills them with one linked
 * track, part, set list and entry, and stamps the old version number. The first DBFlow query in
 * each test then opens that file and runs the upgrade. The tests check what each starting version
 * keeps, moves or clears, and that the added columns accept values.
 */
package com.briredor.choirplayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.model.db.SetList_Table;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.db.Track_Table;
import com.briredor.choirplayer.presentation.UserSession;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** A TracksDatabase.db of an older version, opened by the app: the migrations upgrade it to 30. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationTest {

    /** Writes the file as the given version had it: Track without the columns added later. */
    private static void writeOldDatabase(int version, String... missingTrackColumns) {
        // A plain Application is configured for this class, so the app's own startup does not
        // create the database before the old file is written.
        Application app = RuntimeEnvironment.getApplication();
        FlowManager.init(app);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("TracksDatabase.db"), null);
        // Starts from the current Track schema and strips columns out of it; this relies on each
        // column appearing as ",`name` TEXT" and not being the first one.
        String track = FlowManager.getModelAdapter(Track.class).getCreationQuery();
        for (String column : missingTrackColumns) {
            track = track.replace(",`" + column + "` TEXT", "");
        }
        db.execSQL(track);
        // Part, SetList and SetListEntry are created in their current shape; only Track is
        // changed.
        for (Class<?> table : new Class<?>[]{Part.class, SetList.class, SetListEntry.class}) {
            db.execSQL(FlowManager.getModelAdapter(table).getCreationQuery());
        }
        ContentValues row = new ContentValues();
        row.put("title", "Old hymn");
        // The returned row ID links the part and the entry to this track, just as the set list ID
        // links the entry.
        long trackId = db.insert("Track", null, row);
        row.clear();
        row.put("name", "Soprano");
        row.put("track_id", trackId);
        db.insert("Part", null, row);
        row.clear();
        row.put("name", "Sunday");
        long setListId = db.insert("SetList", null, row);
        row.clear();
        row.put("track_id", trackId);
        row.put("setList_id", setListId);
        db.insert("SetListEntry", null, row);
        // The stamped version is where the upgrade starts. Closing the file lets DBFlow open it
        // fresh.
        db.setVersion(version);
        db.close();
    }

    @Test
    public void upgradeFrom29KeepsTracksAndAddsPartUrl() {
        writeOldDatabase(29, "partURL");

        // This first DBFlow query opens the file and runs the migration from version 29.
        List<Track> tracks = SQLite.select().from(Track.class).queryList();

        assertEquals(1, tracks.size());
        assertEquals("Old hymn", tracks.get(0).getTitle());
        assertEquals(1, tracks.get(0).getParts().size());
        assertNull(tracks.get(0).getPartURL());
        assertEquals(1, SQLite.select().from(SetListEntry.class).queryList().size());
        // the column added by the last step takes values
        tracks.get(0).setPartURL("https://host/parts.zip");
        tracks.get(0).save();
        // The value is read back with a fresh query, which proves it reached the new column and
        // not just the object in memory.
        assertEquals("https://host/parts.zip", SQLite.select().from(Track.class).querySingle().getPartURL());
    }

    @Test
    public void upgradeFrom16PutsEntriesWithoutASetListIntoTheLegacySetListCreatedNow() throws Exception {
        // The migration names the logged-in user as the set list's author.
        Field session = UserSession.class.getDeclaredField("instance");
        session.setAccessible(true);
        // Installs a UserSession into the private static field by reflection, so the migration
        // finds a session when it looks up the author.
        session.set(null, new UserSession(RuntimeEnvironment.getApplication()));
        writeOldDatabase(16, "band", "partURL");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("TracksDatabase.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Detaches the entry from its set list before the app opens the file, giving the migration
        // an entry with no set list to rehome.
        db.execSQL("UPDATE SetListEntry SET setList_id = NULL");
        db.close();
        // Taken before the query below, which is what triggers the migration, so the creation time
        // must fall after it.
        long before = System.currentTimeMillis();

        SetList legacy = SQLite.select().from(SetList.class).where(SetList_Table.name.eq("Legacy App Set List")).querySingle();

        assertEquals(1, legacy.getEntries().size());
        // Allows a minute of slack before the start and none after the present time.
        assertTrue(legacy.getCreated().getTime() >= before - 60000 && legacy.getCreated().getTime() <= System.currentTimeMillis());
    }

    @Test
    public void upgradeFrom27ClearsTheTrackCatalogButKeepsSetLists() {
        writeOldDatabase(27, "band", "partURL");

        // Tracks and parts are emptied while set lists and entries are kept.
        assertEquals(0, SQLite.select().from(Track.class).queryList().size());
        assertEquals(0, SQLite.select().from(Part.class).queryList().size());
        assertEquals("Sunday", SQLite.select().from(SetList.class).querySingle().getName());
        assertEquals(1, SQLite.select().from(SetListEntry.class).queryList().size());
        // the columns added on the way are there
        Track track = new Track();
        track.setBand("Choir");
        track.save();
        // The band column was stripped from the version 27 file, so a successful write and read
        // shows the upgrade added it.
        assertEquals("Choir", SQLite.select().from(Track.class).where(Track_Table.band.eq("Choir")).querySingle().getBand());
    }
}
