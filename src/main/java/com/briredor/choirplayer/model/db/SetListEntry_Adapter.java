/*
 * Maps SetListEntry objects to and from rows of the SetListEntry table. The bind methods write
 * order and the three reference ids in the column order of the insert SQL, writing NULL for an
 * unset reference, and loadFromCursor reads them back. Every insert, save, update and delete first
 * applies the same operation to each part config returned by getPartConfigs and only then to the
 * entry, with or without a caller-supplied DatabaseWrapper. Deletes also clear the entry's cached
 * part-config list.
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
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class SetListEntry_Adapter extends ModelAdapter<SetListEntry> {
    public SetListEntry_Adapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<SetListEntry> getModelClass() {
        return SetListEntry.class;
    }

    @Override
    public final String getTableName() {
        return "`SetListEntry`";
    }

    @Override
    public final d[] getAllColumnProperties() {
        return SetListEntry_Table.getAllColumnProperties();
    }

    @Override
    public final a_2 getProperty(String columnName) {
        return SetListEntry_Table.getProperty(columnName);
    }

    /**
     * Placeholders are offset by start: with 0 they fill 1 to 4 of getInsertStatementQuery as
     * order, track_id, performance_id, setList_id; bindToStatement passes 1, shifting them to 2 to
     * 5 of getCompiledStatementQuery.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, SetListEntry model, int start) {
        statement.bindLong(start + 1, model.order);
        if (model.track != null) {
            statement.bindLong(start + 2, model.track.d("id"));
        } else {
            statement.bindNull(start + 2);
        }
        if (model.performance != null) {
            statement.bindLong(start + 3, model.performance.d("id"));
        } else {
            statement.bindNull(start + 3);
        }
        if (model.setList != null) {
            statement.bindLong(start + 4, model.setList.d("id"));
        } else {
            statement.bindNull(start + 4);
        }
    }

    /**
     * Adds id before the insert values, which leave id out like the insert SQL so SQLite can
     * assign it.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, SetListEntry model) {
        contentValues.put(SetListEntry_Table.id.a(), Long.valueOf(model.id));
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, SetListEntry model) {
        values.put(SetListEntry_Table.order.a(), Integer.valueOf(model.order));
        if (model.track != null) {
            values.put(SetListEntry_Table.track_id.a(), Long.valueOf(model.track.d("id")));
        } else {
            values.putNull("`track_id`");
        }
        if (model.performance != null) {
            values.put(SetListEntry_Table.performance_id.a(), Long.valueOf(model.performance.d("id")));
        } else {
            values.putNull("`performance_id`");
        }
        if (model.setList != null) {
            values.put(SetListEntry_Table.setList_id.a(), Long.valueOf(model.setList.d("id")));
        } else {
            values.putNull("`setList_id`");
        }
    }

    /**
     * Binds id to placeholder 1 and the remaining four columns after it.
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, SetListEntry model) {
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * An id of 0 or less returns false without querying; otherwise a COUNT on the primary key
     * decides.
     */
    @Override
    public final boolean exists(SetListEntry model, DatabaseWrapper wrapper) {
        return model.id > 0 && new Select(Method.count()).from(SetListEntry.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(SetListEntry model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(SetListEntry_Table.id.eq(model.id));
        return clause;
    }

    /**
     * Writes the given id into the model, where toForeignKeyContainer and getPartConfigs read it.
     */
    @Override
    public final void updateAutoIncrement(SetListEntry model, Number id) {
        model.id = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(SetListEntry model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * getPartConfigs may first query the database to fill the cache; each config is deleted before
     * the entry, and the cache is then cleared so deleted configs are not returned later.
     */
    @Override
    public final void delete(SetListEntry model) {
        if (model.getPartConfigs() != null) {
            for (BaseModel partConfig : model.getPartConfigs()) {
                partConfig.delete();
            }
        }
        model.partConfigs = null;
        super.delete(model);
    }

    /**
     * Children are inserted before the entry; insert, save and update keep the cached list, unlike
     * delete.
     */
    @Override
    public final void insert(SetListEntry model) {
        if (model.getPartConfigs() != null) {
            for (BaseModel partConfig : model.getPartConfigs()) {
                partConfig.insert();
            }
        }
        super.insert(model);
    }

    @Override
    public final void save(SetListEntry model) {
        if (model.getPartConfigs() != null) {
            for (BaseModel partConfig : model.getPartConfigs()) {
                partConfig.save();
            }
        }
        super.save(model);
    }

    @Override
    public final void update(SetListEntry model) {
        if (model.getPartConfigs() != null) {
            for (BaseModel partConfig : model.getPartConfigs()) {
                partConfig.update();
            }
        }
        super.update(model);
    }

    /**
     * Same child-first order as the wrapper-less form, but every child and the entry go through
     * the given wrapper.
     */
    @Override
    public final void insert(SetListEntry model, DatabaseWrapper wrapper) {
        if (model.getPartConfigs() != null) {
            for (BaseModel partConfig : model.getPartConfigs()) {
                partConfig.insert(wrapper);
            }
        }
        super.insert(model, wrapper);
    }

    @Override
    public final void save(SetListEntry model, DatabaseWrapper wrapper) {
        if (model.getPartConfigs() != null) {
            for (BaseModel partConfig : model.getPartConfigs()) {
                partConfig.save(wrapper);
            }
        }
        super.save(model, wrapper);
    }

    @Override
    public final void update(SetListEntry model, DatabaseWrapper wrapper) {
        if (model.getPartConfigs() != null) {
            for (BaseModel partConfig : model.getPartConfigs()) {
                partConfig.update(wrapper);
            }
        }
        super.update(model, wrapper);
    }

    /**
     * Deletes the configs through the wrapper, clears the cache, then deletes the entry row.
     */
    @Override
    public final void delete(SetListEntry model, DatabaseWrapper wrapper) {
        if (model.getPartConfigs() != null) {
            for (BaseModel partConfig : model.getPartConfigs()) {
                partConfig.delete(wrapper);
            }
        }
        model.partConfigs = null;
        super.delete(model, wrapper);
    }

    /**
     * The foreign keys take no action on update or delete, so removing a track, performance or set
     * list does not remove or null out entries pointing at it; order is backquoted because ORDER
     * is an SQL keyword.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `SetListEntry`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`order` INTEGER,`track_id` INTEGER,`performance_id` INTEGER,`setList_id` INTEGER, FOREIGN KEY(`track_id`) REFERENCES " + FlowManager.getTableName(Track.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`performance_id`) REFERENCES " + FlowManager.getTableName(Performance.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`setList_id`) REFERENCES " + FlowManager.getTableName(SetList.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    /**
     * Leaves id out so the database assigns it; filled by bindToInsertStatement with start 0.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `SetListEntry`(`order`,`track_id`,`performance_id`,`setList_id`) VALUES (?,?,?,?)";
    }

    /**
     * Five-column form including id, filled by bindToStatement.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `SetListEntry`(`id`,`order`,`track_id`,`performance_id`,`setList_id`) VALUES (?,?,?,?,?)";
    }

    /**
     * Missing or NULL id and order become 0, but a missing or NULL reference column leaves that
     * field as it was, so a reused model keeps its earlier reference.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, SetListEntry model) {
        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.id = cursor.getLong(columnIndex);
        } else {
            model.id = 0;
        }
        columnIndex = cursor.getColumnIndex("order");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            model.order = cursor.getInt(columnIndex);
        } else {
            model.order = 0;
        }
        columnIndex = cursor.getColumnIndex("track_id");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            // The container is built from Track.class and the column value under the key "id";
            // this method does not query the Track table.
            com.raizlabs.android.dbflow.structure.b.b_2<Track> trackContainer = new com.raizlabs.android.dbflow.structure.b.b_2<>(Track.class);
            trackContainer.a("id", Long.valueOf(cursor.getLong(columnIndex)));
            model.track = trackContainer;
        }
        columnIndex = cursor.getColumnIndex("performance_id");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            com.raizlabs.android.dbflow.structure.b.b_2<Performance> performanceContainer = new com.raizlabs.android.dbflow.structure.b.b_2<>(Performance.class);
            performanceContainer.a("id", Long.valueOf(cursor.getLong(columnIndex)));
            model.performance = performanceContainer;
        }
        columnIndex = cursor.getColumnIndex("setList_id");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            com.raizlabs.android.dbflow.structure.b.b_2<SetList> setListContainer = new com.raizlabs.android.dbflow.structure.b.b_2<>(SetList.class);
            setListContainer.a("id", Long.valueOf(cursor.getLong(columnIndex)));
            model.setList = setListContainer;
        }
        // Loads part configs right away with the id just read, one more query per row loaded; a
        // model whose cache is already set returns that list without querying.
        model.getPartConfigs();
    }

    @Override
    public final SetListEntry newInstance() {
        return new SetListEntry();
    }
}
