/*
 * Migrates a database from the legacy player layout into the set-list layout, and can also delete
 * set-list entries that have no track. migrateFromOldBimmPlayer first makes sure SetListEntry has
 * a setList_id column. It then treats entries with no set list as the sign that migration is still
 * pending. When they exist, it rebuilds SetListEntry if it still uses an _id key, gathers every
 * unassigned entry under one new set list, and copies mute and solo flags from the old PartConfig
 * table into SetListPartConfig rows before dropping PartConfig. The steps run in this order
 * because each later query relies on the column or key an earlier step provides.
 */
package com.briredor.choirplayer.model.db.migration;

import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.SQLiteType;

import com.briredor.choirplayer.presentation.UserSession;
import com.briredor.choirplayer.model.db.Part;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.model.db.SetListPartConfig;
import com.briredor.choirplayer.model.db.Track;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class LegacyBimmPlayerMigration {
    private LegacyBimmPlayerMigration() {
    }

    /**
     * Removes every SetListEntry row whose track_id is NULL; no other column is checked.
     */
    public static void clearInvalidSetListEntries(DatabaseWrapper db) {
        db.execSQL("DELETE FROM SetListEntry WHERE track_id IS NULL");
    }

    public static void migrateFromOldBimmPlayer(DatabaseWrapper db) {
        // Adding the column first lets the next query filter on setList_id even on a legacy table
        // that never had it; an existing column is left alone.
        MigrationMethods.addColumnSafe(db, FlowManager.getTableName(SetListEntry.class), "setList_id", SQLiteType.INTEGER.name());
        Cursor cursor = db.rawQuery("SELECT * FROM " + FlowManager.getTableName(SetListEntry.class) + " WHERE setList_id IS NULL", null);
        boolean tableExists = MigrationMethods.tableExists(db, "PartConfig");
        // No unassigned entries means the data is already migrated, so only the leftover
        // PartConfig table, if present, is dropped.
        if (cursor.getCount() == 0) {
            if (tableExists) {
                db.execSQL("DROP TABLE PartConfig");
            }
            cursor.close();
            return;
        }
        cursor.close();
        // Every Track row loses its updatedDate, not only tracks that legacy entries refer to.
        db.execSQL("UPDATE " + FlowManager.getTableName(Track.class) + " SET updatedDate = NULL");
        cursor = db.rawQuery("SELECT * FROM " + FlowManager.getTableName(SetListEntry.class), null);
        // The cursor is only used to read column names; getColumnIndex returns -1 when _id is
        // absent, so a table already keyed by id skips the rebuild.
        if (cursor.getColumnIndex("_id") != -1) {
            // Rebuild the table so that the legacy `_id` column becomes `id`
            db.execSQL("CREATE TABLE `SetListEntryTemp`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`order` INTEGER,`track_id` INTEGER,`performance_id` INTEGER,`setList_id` INTEGER, FOREIGN KEY(`track_id`) REFERENCES `Track`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`performance_id`) REFERENCES `Performance`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`setList_id`) REFERENCES `SetList`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION)");
            // Old _id values are copied into id, so each entry keeps its key number and rows
            // referring to it still match.
            db.execSQL("INSERT INTO `SetListEntryTemp` (`id`, `order`, `track_id`, `performance_id`, `setList_id`) SELECT `_id`, `order`, `track_id`, `performance_id`, `setList_id` FROM `SetListEntry`");
            db.execSQL("DROP TABLE SetListEntry");
            db.execSQL("ALTER TABLE SetListEntryTemp RENAME TO SetListEntry");
        }
        cursor.close();
        String loggedInUser = UserSession.getInstance().getLoggedInUser();
        // created holds the current time in milliseconds, as the INTEGER column stores a date.
        DatabaseStatement statement = db.compileStatement("INSERT INTO " + FlowManager.getTableName(SetList.class) + " (name, author, created) VALUES (?, ?, ?)");
        statement.bindString(1, "Legacy App Set List");
        // With no logged-in user the author is stored as Unknown.
        if (loggedInUser == null) {
            loggedInUser = "Unknown";
        }
        statement.bindString(2, loggedInUser);
        statement.bindLong(3, System.currentTimeMillis());
        long setListId = statement.executeInsert();
        statement.close();
        // executeInsert returns -1 when no row was inserted; returning here leaves entries
        // unassigned and PartConfig in place, so a later run still finds migration pending.
        if (setListId == -1) {
            return;
        }
        // All entries that still lack a set list, whatever their track, go into the one new set
        // list.
        statement = db.compileStatement("UPDATE SetListEntry SET setList_id = ? WHERE setList_id IS NULL");
        statement.bindLong(1, setListId);
        statement.execute();
        statement.close();
        if (tableExists) {
            // Only entries just moved into the new set list are read; each row's id column exists
            // here, because the rebuild above renamed any legacy _id.
            cursor = db.query(FlowManager.getTableName(SetListEntry.class), null, "setList_id = ?", new String[]{String.valueOf(setListId)}, null, null, null);
            if (cursor.getCount() == 0) {
                db.execSQL("DROP TABLE PartConfig");
                cursor.close();
            } else {
                int trackIdIndex = cursor.getColumnIndex("track_id");
                int entryIdIndex = cursor.getColumnIndex("id");
                while (cursor.moveToNext()) {
                    int entryId = cursor.getInt(entryIdIndex);
                    int trackId = cursor.getInt(trackIdIndex);
                    Cursor partCursor = db.query(FlowManager.getTableName(Part.class), null, "track_id = ?", new String[]{String.valueOf(trackId)}, null, null, null);
                    int partIdIndex = partCursor.getColumnIndex("id");
                    // partIndex is the part's position, from 0, in the order this query returns
                    // the track's Part rows; it is stored as the part column of the new config.
                    int partIndex = 0;
                    while (partCursor.moveToNext()) {
                        int partId = partCursor.getInt(partIdIndex);
                        Cursor configCursor = db.query("PartConfig", null, "part_id = ?", new String[]{String.valueOf(partId)}, null, null, null);
                        boolean mute = false;
                        boolean solo = false;
                        // Only the first PartConfig row for a part is read; a part with none gets
                        // mute and solo false, and any non-zero stored value counts as true.
                        if (configCursor.getCount() > 0) {
                            configCursor.moveToFirst();
                            mute = configCursor.getInt(configCursor.getColumnIndex("mute")) > 0;
                            solo = configCursor.getInt(configCursor.getColumnIndex("solo")) > 0;
                        }
                        DatabaseStatement configStatement = db.compileStatement("INSERT INTO " + FlowManager.getTableName(SetListPartConfig.class) + " (part, volume, mute, solo, setListEntry_id) VALUES (?, ?, ?, ?, ?)");
                        configStatement.bindLong(1, partIndex);
                        // Only mute and solo come from PartConfig; volume is always written as
                        // 100.
                        configStatement.bindLong(2, 100L);
                        configStatement.bindLong(3, mute ? 1L : 0L);
                        configStatement.bindLong(4, solo ? 1L : 0L);
                        configStatement.bindLong(5, entryId);
                        configStatement.executeInsert();
                        configStatement.close();
                        configCursor.close();
                        partIndex++;
                    }
                    partCursor.close();
                }
                cursor.close();
                // PartConfig is dropped only after every entry's parts have been copied.
                db.execSQL("DROP TABLE PartConfig");
            }
        }
    }
}
