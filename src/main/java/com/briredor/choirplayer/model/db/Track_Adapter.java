/*
 * Maps Track objects to and from the `Track` SQLite table through DBFlow's ModelAdapter. Writes
 * fill the placeholders of two INSERT strings in a fixed column order, with id either left for
 * SQLite to assign or bound first. Reads go through loadFromCursor, and updateAutoIncrement writes
 * the assigned id back onto the model. Save, insert, update and delete act on a track's parts,
 * lyrics and chapters before acting on the track row itself.
 */
package com.briredor.choirplayer.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import c.d.a.a.f.a.a.a_2;
import c.d.a.a.f.a.a.d;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The creation query, the two INSERT strings, both statement binders and bindToInsertValues all
 * name the same sixteen data columns. Adding or removing a Track field means editing every one of
 * them together, and the positional binders must keep the same order.
 */
public final class Track_Adapter extends ModelAdapter<Track> {


    /**
     * holderDefinition is not used; only the database definition is passed to ModelAdapter.
     */
    public Track_Adapter(DatabaseHolder holderDefinition, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Track> getModelClass() {
        return Track.class;
    }
    /**
     * Resolves a column name to its property object by delegating to Track_Table, so column
     * metadata is looked up in one place.
     */
    @Override
    public final a_2 getProperty(String columnName) {
        return Track_Table.getProperty(columnName);
    }

    @Override
    public final d[] getAllColumnProperties() {
        return Track_Table.getAllColumnProperties();
    }

    /**
     * Backtick quoting is used in every SQL string here because columns such as group share their
     * names with SQL keywords and would not parse unquoted.
     */
    @Override
    public final String getTableName() {
        return "`Track`";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this harmless on a database that already has the table. Booleans are
        // stored as INTEGER and strings as TEXT. Only id carries a constraint, so every other
        // column may hold NULL.
        return "CREATE TABLE IF NOT EXISTS `Track`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`updatedDate` TEXT,`title` TEXT,`artist` TEXT,`decade` TEXT,`key` TEXT,`skillLevel` INTEGER,`sampleURL` TEXT,`description` TEXT,`productID` TEXT,`genre` TEXT,`partURL` TEXT,`band` TEXT,`group` TEXT,`subGroup` TEXT,`shouldDownload` INTEGER,`isOwned` INTEGER);";
    }
    /**
     * Naming id as the autoincrementing column lets the insert path omit it and fill it in
     * afterwards through updateAutoIncrement.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }
    /**
     * Binds the sixteen non-id columns in the order of getInsertStatementQuery. Placeholders are
     * 1-based, so the first column goes to start + 1. With start 0, updatedDate lands on
     * placeholder 1 and isOwned on 16. With start 1, as bindToStatement passes, they shift to 2
     * and 17, behind the id.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Track model, int start) {
        // Each nullable string binds an explicit NULL rather than being skipped, so every
        // placeholder is assigned even when the field is unset.
        if (model.updatedDate != null) {
            statement.bindString(start + 1, model.updatedDate);
        } else {
            statement.bindNull(start + 1);
        }
        if (model.title != null) {
            statement.bindString(start + 2, model.title);
        } else {
            statement.bindNull(start + 2);
        }
        if (model.artist != null) {
            statement.bindString(start + 3, model.artist);
        } else {
            statement.bindNull(start + 3);
        }
        if (model.decade != null) {
            statement.bindString(start + 4, model.decade);
        } else {
            statement.bindNull(start + 4);
        }
        if (model.key != null) {
            statement.bindString(start + 5, model.key);
        } else {
            statement.bindNull(start + 5);
        }
        // skillLevel is a primitive int, so this path always binds a number and never NULL.
        statement.bindLong(start + 6, model.skillLevel);
        if (model.sampleURL != null) {
            statement.bindString(start + 7, model.sampleURL);
        } else {
            statement.bindNull(start + 7);
        }
        if (model.description != null) {
            statement.bindString(start + 8, model.description);
        } else {
            statement.bindNull(start + 8);
        }
        if (model.productID != null) {
            statement.bindString(start + 9, model.productID);
        } else {
            statement.bindNull(start + 9);
        }
        if (model.genre != null) {
            statement.bindString(start + 10, model.genre);
        } else {
            statement.bindNull(start + 10);
        }
        if (model.partURL != null) {
            statement.bindString(start + 11, model.partURL);
        } else {
            statement.bindNull(start + 11);
        }
        if (model.band != null) {
            statement.bindString(start + 12, model.band);
        } else {
            statement.bindNull(start + 12);
        }
        if (model.group != null) {
            statement.bindString(start + 13, model.group);
        } else {
            statement.bindNull(start + 13);
        }
        if (model.subGroup != null) {
            statement.bindString(start + 14, model.subGroup);
        } else {
            statement.bindNull(start + 14);
        }
        // Booleans go in as 1 or 0; loadFromCursor reads them back by comparing with 1.
        statement.bindLong(start + 15, model.shouldDownload ? 1L : 0L);
        statement.bindLong(start + 16, model.isOwned ? 1L : 0L);
    }
    /**
     * Used where every column, id included, is wanted. It puts id first, then adds the rest
     * through bindToInsertValues.
     */
    @Override
    public final void bindToContentValues(ContentValues values, Track model) {
        values.put(Track_Table.id.a(), model.id);
        bindToInsertValues(values, model);
    }

    /**
     * Fills the same sixteen columns as bindToInsertStatement, keyed by the names Track_Table
     * supplies rather than by position. Order therefore does not matter here, but the set of
     * columns must match the table.
     */
    public final void bindToInsertValues(ContentValues values, Track model) {
        if (model.updatedDate != null) {
            values.put(Track_Table.updatedDate.a(), model.updatedDate);
        } else {
            values.putNull(Track_Table.updatedDate.a());
        }
        if (model.title != null) {
            values.put(Track_Table.title.a(), model.title);
        } else {
            values.putNull(Track_Table.title.a());
        }
        if (model.artist != null) {
            values.put(Track_Table.artist.a(), model.artist);
        } else {
            values.putNull(Track_Table.artist.a());
        }
        if (model.decade != null) {
            values.put(Track_Table.decade.a(), model.decade);
        } else {
            values.putNull(Track_Table.decade.a());
        }
        if (model.key != null) {
            values.put(Track_Table.key.a(), model.key);
        } else {
            values.putNull(Track_Table.key.a());
        }
        values.put(Track_Table.skillLevel.a(), model.skillLevel);
        if (model.sampleURL != null) {
            values.put(Track_Table.sampleURL.a(), model.sampleURL);
        } else {
            values.putNull(Track_Table.sampleURL.a());
        }
        if (model.description != null) {
            values.put(Track_Table.description.a(), model.description);
        } else {
            values.putNull(Track_Table.description.a());
        }
        if (model.productID != null) {
            values.put(Track_Table.productID.a(), model.productID);
        } else {
            values.putNull(Track_Table.productID.a());
        }
        if (model.genre != null) {
            values.put(Track_Table.genre.a(), model.genre);
        } else {
            values.putNull(Track_Table.genre.a());
        }
        if (model.partURL != null) {
            values.put(Track_Table.partURL.a(), model.partURL);
        } else {
            values.putNull(Track_Table.partURL.a());
        }
        if (model.band != null) {
            values.put(Track_Table.band.a(), model.band);
        } else {
            values.putNull(Track_Table.band.a());
        }
        if (model.group != null) {
            values.put(Track_Table.group.a(), model.group);
        } else {
            values.putNull(Track_Table.group.a());
        }
        if (model.subGroup != null) {
            values.put(Track_Table.subGroup.a(), model.subGroup);
        } else {
            values.putNull(Track_Table.subGroup.a());
        }
        // true becomes 1 and false becomes 0, the same encoding the statement binders use.
        values.put(Track_Table.shouldDownload.a(), model.shouldDownload ? 1 : 0);
        values.put(Track_Table.isOwned.a(), model.isOwned ? 1 : 0);
    }

    /**
     * Fills the seventeen placeholders of getCompiledStatementQuery. id goes to index 1, and the
     * other columns are shifted by one by passing start = 1.
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, Track model) {
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * Stores the key SQLite assigned after an insert. longValue() converts whatever Number is
     * passed, so an Integer 7 becomes 7L.
     */
    @Override
    public final void updateAutoIncrement(Track model, Number id) {
        model.id = id.longValue();
    }

    /**
     * Returns the boxed id. A Track that has never been inserted still has 0 here, which exists
     * treats as absent.
     */
    @Override
    public final Number getAutoIncrementingId(Track model) {
        return model.id;
    }

    /**
     * Leaves id out so SQLite assigns it. Its sixteen placeholders pair with bindToInsertStatement
     * at start 0.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `Track`(`updatedDate`,`title`,`artist`,`decade`,`key`,`skillLevel`,`sampleURL`,`description`,`productID`,`genre`,`partURL`,`band`,`group`,`subGroup`,`shouldDownload`,`isOwned`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Includes id explicitly. Its seventeen placeholders pair with bindToStatement.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Track`(`id`,`updatedDate`,`title`,`artist`,`decade`,`key`,`skillLevel`,`sampleURL`,`description`,`productID`,`genre`,`partURL`,`band`,`group`,`subGroup`,`shouldDownload`,`isOwned`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
    /**
     * Copies one cursor row into an existing Track. Each column is found by name, so the cursor
     * may list its columns in any order or carry only some of them.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, Track model) {
        int index_id = cursor.getColumnIndex("id");
        // A column absent from the cursor (index -1) or holding NULL resets the field to a default
        // instead of keeping its old value. Numbers become 0, strings become null and booleans
        // become false, so a reused Track carries nothing over from a previous row.
        if(index_id != -1 && !cursor.isNull(index_id)) {
            model.id = cursor.getLong(index_id);
        } else {
            model.id = 0;
        }
        int index_updatedDate = cursor.getColumnIndex("updatedDate");
        if(index_updatedDate != -1 && !cursor.isNull(index_updatedDate)) {
            model.updatedDate = cursor.getString(index_updatedDate);
        } else {
            model.updatedDate = null;
        }
        int index_title = cursor.getColumnIndex("title");
        if(index_title != -1 && !cursor.isNull(index_title)) {
            model.title = cursor.getString(index_title);
        } else {
            model.title = null;
        }
        int index_artist = cursor.getColumnIndex("artist");
        if(index_artist != -1 && !cursor.isNull(index_artist)) {
            model.artist = cursor.getString(index_artist);
        } else {
            model.artist = null;
        }
        int index_decade = cursor.getColumnIndex("decade");
        if(index_decade != -1 && !cursor.isNull(index_decade)) {
            model.decade = cursor.getString(index_decade);
        } else {
            model.decade = null;
        }
        int index_key = cursor.getColumnIndex("key");
        if(index_key != -1 && !cursor.isNull(index_key)) {
            model.key = cursor.getString(index_key);
        } else {
            model.key = null;
        }
        int index_skillLevel = cursor.getColumnIndex("skillLevel");
        if(index_skillLevel != -1 && !cursor.isNull(index_skillLevel)) {
            // getInt reads the stored INTEGER into the int field; a NULL never reaches here
            // because of the check above.
            model.skillLevel = cursor.getInt(index_skillLevel);
        } else {
            model.skillLevel = 0;
        }
        int index_sampleURL = cursor.getColumnIndex("sampleURL");
        if(index_sampleURL != -1 && !cursor.isNull(index_sampleURL)) {
            model.sampleURL = cursor.getString(index_sampleURL);
        } else {
            model.sampleURL = null;
        }
        int index_description = cursor.getColumnIndex("description");
        if(index_description != -1 && !cursor.isNull(index_description)) {
            model.description = cursor.getString(index_description);
        } else {
            model.description = null;
        }
        int index_productID = cursor.getColumnIndex("productID");
        if(index_productID != -1 && !cursor.isNull(index_productID)) {
            model.productID = cursor.getString(index_productID);
        } else {
            model.productID = null;
        }
        int index_genre = cursor.getColumnIndex("genre");
        if(index_genre != -1 && !cursor.isNull(index_genre)) {
            model.genre = cursor.getString(index_genre);
        } else {
            model.genre = null;
        }
        int index_partURL = cursor.getColumnIndex("partURL");
        if(index_partURL != -1 && !cursor.isNull(index_partURL)) {
            model.partURL = cursor.getString(index_partURL);
        } else {
            model.partURL = null;
        }
        int index_band = cursor.getColumnIndex("band");
        if(index_band != -1 && !cursor.isNull(index_band)) {
            model.band = cursor.getString(index_band);
        } else {
            model.band = null;
        }
        int index_group = cursor.getColumnIndex("group");
        if(index_group != -1 && !cursor.isNull(index_group)) {
            model.group = cursor.getString(index_group);
        } else {
            model.group = null;
        }
        int index_subGroup = cursor.getColumnIndex("subGroup");
        if(index_subGroup != -1 && !cursor.isNull(index_subGroup)) {
            model.subGroup = cursor.getString(index_subGroup);
        } else {
            model.subGroup = null;
        }
        int index_shouldDownload = cursor.getColumnIndex("shouldDownload");
        if(index_shouldDownload != -1 && !cursor.isNull(index_shouldDownload)) {
            // Only the stored value 1 reads as true. A 0, or any other integer such as 2, reads as
            // false.
            model.shouldDownload = cursor.getInt(index_shouldDownload) == 1;
        } else {
            model.shouldDownload = false;
        }
        int index_isOwned = cursor.getColumnIndex("isOwned");
        if(index_isOwned != -1 && !cursor.isNull(index_isOwned)) {
            model.isOwned = cursor.getInt(index_isOwned) == 1;
        } else {
            model.isOwned = false;
        }
        // The three getters run only after every column has been set, and their return values are
        // discarded. Whatever they do happens with the loaded field values, id included, already
        // in place.
        model.getParts();
        model.getLyrics();
        model.getChapters();
    }
    /**
     * Returns false for an id of 0 or below without querying the database. Otherwise it counts
     * rows matching the primary-key clause, so a positive id whose row has since been deleted
     * still reports false.
     */
    @Override
    public final boolean exists(Track model, DatabaseWrapper wrapper) {
        return model.id > 0 && new Select(Method.count()).from(getModelClass()).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }
    @Override
    public final Track newInstance() {
            return new Track();
    }
    /**
     * Identifies a row by id alone, the table's only key column.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(Track model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(Track_Table.id.eq(model.id));
        return clause;
    }
    /**
     * Saves each part, lyric and chapter before the track row, all through the same wrapper. A
     * null list is skipped and an empty one does nothing. If a child save throws, the method stops
     * before the track row is touched.
     */
    @Override
    public final void save(Track model, DatabaseWrapper wrapper) {
        // getParts is called once for the null check and again for the loop, so the loop iterates
        // whatever the second call returns.
        if (model.getParts() != null) {
            for (BaseModel modelItem : model.getParts()) {
                modelItem.save(wrapper);
            }
        }
        if (model.getLyrics() != null) {
            for (BaseModel modelItem : model.getLyrics()) {
                modelItem.save(wrapper);
            }
        }
        if (model.getChapters() != null) {
            for (BaseModel modelItem : model.getChapters()) {
                modelItem.save(wrapper);
            }
        }
        super.save(model, wrapper);
    }

    /**
     * Children are inserted before the track, and the track's id is assigned only by super.insert.
     * Each child is therefore inserted while model.id still holds its value from before this call,
     * for example 0 on a new Track.
     */
    @Override
    public final void insert(Track model, DatabaseWrapper wrapper) {
        if (model.getParts() != null) {
            for (BaseModel modelItem : model.getParts()) {
                modelItem.insert(wrapper);
            }
        }
        if (model.getLyrics() != null) {
            for (BaseModel modelItem : model.getLyrics()) {
                modelItem.insert(wrapper);
            }
        }
        if (model.getChapters() != null) {
            for (BaseModel modelItem : model.getChapters()) {
                modelItem.insert(wrapper);
            }
        }
        super.insert(model, wrapper);
    }

    /**
     * Children are updated before the track row, each through the same wrapper, in the order
     * parts, lyrics, chapters.
     */
    @Override
    public final void update(Track model, DatabaseWrapper wrapper) {
        if (model.getParts() != null) {
            for (BaseModel modelItem : model.getParts()) {
                modelItem.update(wrapper);
            }
        }
        if (model.getLyrics() != null) {
            for (BaseModel modelItem : model.getLyrics()) {
                modelItem.update(wrapper);
            }
        }
        if (model.getChapters() != null) {
            for (BaseModel modelItem : model.getChapters()) {
                modelItem.update(wrapper);
            }
        }
        super.update(model, wrapper);
    }

    /**
     * Deletes children and then the track row. Each list field is set to null right after its
     * children are deleted, so the Track no longer holds references to rows that are gone. The
     * track row is removed last, after all three lists are cleared.
     */
    @Override
    public final void delete(Track model, DatabaseWrapper wrapper) {
        if (model.getParts() != null) {
            for (BaseModel modelItem : model.getParts()) {
                modelItem.delete(wrapper);
            }
        }
        model.parts = null;
        if (model.getLyrics() != null) {
            for (BaseModel modelItem : model.getLyrics()) {
                modelItem.delete(wrapper);
            }
        }
        model.lyrics = null;
        if (model.getChapters() != null) {
            for (BaseModel modelItem : model.getChapters()) {
                modelItem.delete(wrapper);
            }
        }
        model.chapters = null;
        super.delete(model, wrapper);
    }

    /**
     * The overloads without a wrapper keep the same child-first order. They let each child and the
     * superclass choose their own database access instead of sharing one wrapper.
     */
    @Override
    public final void save(Track model){
        if (model.getParts() != null) {
            for (BaseModel modelItem: model.getParts()) {
                modelItem.save();
            }
        }
        if (model.getLyrics() != null) {
            for (BaseModel modelItem: model.getLyrics()) {
                modelItem.save();
            }
        }
        if (model.getChapters() != null) {
            for (BaseModel modelItem: model.getChapters()) {
                modelItem.save();
            }
        }
        super.save(model);
    }

    /**
     * The same order as the wrapper version: all parts, then lyrics, then chapters are inserted,
     * and the track row is inserted last.
     */
    @Override
    public final void insert(Track model){
        if (model.getParts() != null) {
            for (BaseModel modelItem: model.getParts()) {
                modelItem.insert();
            }
        }
        if (model.getLyrics() != null) {
            for (BaseModel modelItem: model.getLyrics()) {
                modelItem.insert();
            }
        }
        if (model.getChapters() != null) {
            for (BaseModel modelItem: model.getChapters()) {
                modelItem.insert();
            }
        }
        super.insert(model);
    }

    /**
     * Updates children through their own update() before updating the track row through the
     * superclass.
     */
    @Override
    public final void update(Track model){
        if (model.getParts() != null) {
            for (BaseModel modelItem: model.getParts()) {
                modelItem.update();
            }
        }
        if (model.getLyrics() != null) {
            for (BaseModel modelItem: model.getLyrics()) {
                modelItem.update();
            }
        }
        if (model.getChapters() != null) {
            for (BaseModel modelItem: model.getChapters()) {
                modelItem.update();
            }
        }
        super.update(model);
    }

    /**
     * Like the wrapper version, this deletes and clears parts, lyrics and chapters in turn, then
     * deletes the track row itself.
     */
    @Override
    public final void delete(Track model){
        if (model.getParts() != null) {
            for (BaseModel modelItem: model.getParts()) {
                modelItem.delete();
            }
        }
        model.parts = null;
        if (model.getLyrics() != null) {
            for (BaseModel modelItem: model.getLyrics()) {
                modelItem.delete();
            }
        }
        model.lyrics = null;
        if (model.getChapters() != null) {
            for (BaseModel modelItem: model.getChapters()) {
                modelItem.delete();
            }
        }
        model.chapters = null;
        super.delete(model);
    }
}
