/*
 * Maps Chapter objects onto the Chapter SQLite table for DBFlow. Writes go either into
 * ContentValues or into positional statement parameters, both in the column order id, track_id,
 * name, startTime, endTime. Reads walk a cursor column by column and use defaults for absent
 * values. Existence is checked by counting rows that match the id, and the generated id is copied
 * back after an insert.
 */
package com.briredor.choirplayer.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import c.d.a.a.f.a.a.a_2;
import c.d.a.a.f.a.a.d;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.b.e;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class Chapter_Adapter extends ModelAdapter<Chapter> {
    public Chapter_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final d[] getAllColumnProperties() {
        return Chapter_Table.getAllColumnProperties();
    }

    @Override
    public final a_2 getProperty(String columnName) {
        return Chapter_Table.getProperty(columnName);
    }

    @Override
    public final Class<Chapter> getModelClass() {
        return Chapter.class;
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, Chapter model) {
        // Puts the id first, then reuses bindToInsertValues for the other columns, so both paths
        // write those columns the same way.
        contentValues.put(Chapter_Table.id.a(), model.id);
        bindToInsertValues(contentValues, model);
    }

    public final void bindToInsertValues(ContentValues contentValues, Chapter model) {
        // With no track container, track_id is written as NULL and the chapter stays unattached.
        if (model.track != null) {
            contentValues.put(Chapter_Table.track_id.a(), model.track.d("id"));
        } else {
            contentValues.putNull("`track_id`");
        }
        if (model.name != null) {
            contentValues.put(Chapter_Table.name.a(), model.name);
        } else {
            contentValues.putNull(Chapter_Table.name.a());
        }
        // Times are written as held, in seconds, not milliseconds.
        contentValues.put(Chapter_Table.startTime.a(), model.startTime);
        contentValues.put(Chapter_Table.endTime.a(), model.endTime);
    }

    public final void bindToStatement(DatabaseStatement sqLiteStatement, Chapter model) {
        // Parameter 1 is id, as in getCompiledStatementQuery; passing start 1 moves the other
        // columns to positions 2 through 5.
        sqLiteStatement.bindLong(1, model.id);
        bindToInsertStatement(sqLiteStatement, model, 1);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Chapter model, int start) {
        e trackForeignKeyContainer = model.track;
        if (trackForeignKeyContainer != null) {
            sqLiteStatement.bindLong(start + 1, trackForeignKeyContainer.d("id"));
        } else {
            sqLiteStatement.bindNull(start + 1);
        }
        String name = model.name;
        if (name != null) {
            sqLiteStatement.bindString(start + 2, name);
        } else {
            sqLiteStatement.bindNull(start + 2);
        }
        sqLiteStatement.bindDouble(start + 3, model.startTime);
        sqLiteStatement.bindDouble(start + 4, model.endTime);
    }

    @Override
    public final boolean exists(Chapter model, DatabaseWrapper wrapper) {
        // An id of zero or less returns false at once without querying; otherwise a row count on
        // the id decides.
        return model.id > 0 &&
                new Select(Method.count()).from(Chapter.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Chapter model) {
        // The id column alone identifies a row.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(Chapter_Table.id.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Chapter model) {
        // Each column is found by name, so a column the cursor lacks (index -1) or a NULL value
        // gives the default: 0 for numbers and null for the name.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.id = cursor.getLong(index_id);
        } else {
            model.id = 0;
        }

        // Unlike the other fields, track is left untouched when track_id is absent or NULL, so a
        // reused model keeps its earlier container.
        int index_track_id = cursor.getColumnIndex("track_id");
        if (index_track_id != -1 && !cursor.isNull(index_track_id)) {
            // A fresh container is built from the cursor's track_id alone; no Track columns are
            // read here.
            model.track = new com.raizlabs.android.dbflow.structure.b.b_2<>(Track.class);
            model.track.a("id", cursor.getLong(index_track_id));
        }

        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1 && !cursor.isNull(index_name)) {
            model.name = cursor.getString(index_name);
        } else {
            model.name = null;
        }

        int index_startTime = cursor.getColumnIndex("startTime");
        if (index_startTime != -1 && !cursor.isNull(index_startTime)) {
            model.startTime = cursor.getFloat(index_startTime);
        } else {
            model.startTime = 0;
        }

        int index_endTime = cursor.getColumnIndex("endTime");
        if (index_endTime != -1 && !cursor.isNull(index_endTime)) {
            model.endTime = cursor.getFloat(index_endTime);
        } else {
            model.endTime = 0;
        }
    }

    @Override
    public final Number getAutoIncrementingId(Chapter model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * Leaves out id so SQLite assigns the next AUTOINCREMENT value; the compiled form below
     * includes id for rows that already have one.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `Chapter`(`track_id`,`name`,`startTime`,`endTime`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Chapter`(`id`,`track_id`,`name`,`startTime`,`endTime`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // track_id refers to the id column of the Track table, whose name FlowManager supplies; NO
        // ACTION means updates to or deletion of a Track never cascade into its chapters.
        return "CREATE TABLE IF NOT EXISTS `Chapter`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`track_id` INTEGER,`name` TEXT,`startTime` REAL,`endTime` REAL, FOREIGN KEY(`track_id`) REFERENCES "
                + FlowManager.getTableName(Track.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final String getTableName() {
        return "`Chapter`";
    }

    @Override
    public final Chapter newInstance() {
        return new Chapter();
    }

    @Override
    public final void updateAutoIncrement(Chapter model, Number id) {
        model.id = id.longValue();
    }
}
