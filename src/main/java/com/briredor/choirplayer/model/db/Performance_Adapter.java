/*
 * Persists Performance objects in the Performance table: a name, a date stored as INTEGER through
 * the holder's Date type converter, and a nullable track_id foreign key to Track. Binding and
 * loading follow the same pattern as the part config adapter, but the write operations first
 * cascade to the performance's child collections. Update, save and insert go through both the
 * recordings and the part configs before the performance row. Delete removes only the part configs
 * and then clears that field. loadFromCursor also calls both child getters after it reads the
 * columns.
 */
package com.briredor.choirplayer.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import c.d.a.a.f.a.a.a_2;
import c.d.a.a.f.a.a.d;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.b.e;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

public final class Performance_Adapter extends ModelAdapter<Performance> {
    /**
     * Converter registered in the holder for Date. The cast means construction throws
     * ClassCastException if a converter of another type is registered.
     */
    private final DateConverter dateConverter;

    public Performance_Adapter(DatabaseHolder holder, DatabaseDefinition definition) {
        super(definition);
        this.dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    public final void bindToStatement(DatabaseStatement statement, Performance performance) {
        statement.bindLong(1, performance.id);
        bindToInsertStatement(statement, performance, 1);
    }

    @Override public final void bindToContentValues(ContentValues contentValues, Performance performance) {
        contentValues.put(Performance_Table.id.a(), performance.id);
        bindToInsertValues(contentValues, performance);
    }

    /**
     * Binds name, date and track_id at i + 1 to i + 3. A null name, date or track each becomes SQL
     * NULL, so the nullable columns stay empty rather than holding a filler value.
     */
    @Override public final void bindToInsertStatement(DatabaseStatement statement, Performance performance, int i) {
        if (performance.name != null) {
            statement.bindString(i + 1, performance.name);
        } else {
            statement.bindNull(i + 1);
        }
        // The converter is only called for a non-null date. Its Long result goes into the INTEGER
        // date column, and a null result is also bound as NULL.
        Long dateValue = performance.date != null ? this.dateConverter.getDBValue(performance.date) : null;
        if (dateValue != null) {
            statement.bindLong(i + 2, dateValue.longValue());
        } else {
            statement.bindNull(i + 2);
        }
        e track = performance.track;
        if (track != null) {
            statement.bindLong(i + 3, track.d("id"));
        } else {
            statement.bindNull(i + 3);
        }
    }

    public final void bindToInsertValues(ContentValues contentValues, Performance performance) {
        if (performance.name != null) {
            contentValues.put(Performance_Table.name.a(), performance.name);
        } else {
            contentValues.putNull(Performance_Table.name.a());
        }
        Long dateValue = performance.date != null ? this.dateConverter.getDBValue(performance.date) : null;
        if (dateValue != null) {
            contentValues.put(Performance_Table.date.a(), dateValue);
        } else {
            contentValues.putNull(Performance_Table.date.a());
        }
        if (performance.track != null) {
            contentValues.put(Performance_Table.track_id.a(), performance.track.d("id"));
        } else {
            // Uses a literal column name, unlike the table properties used for name and date, so a
            // rename of track_id in getCreationQuery must also be made here.
            contentValues.putNull("`track_id`");
        }
    }

    public void bindToStatement(DatabaseStatement statement, Model model) {
        bindToStatement(statement, (Performance) model);
    }

    public void bindToInsertValues(ContentValues contentValues, Model model) {
        bindToInsertValues(contentValues, (Performance) model);
    }

    @Override public final String getTableName() {
        return "`Performance`";
    }

    @Override public final Class<Performance> getModelClass() {
        return Performance.class;
    }

    /**
     * Returns false for an id of zero or below without querying; only a positive id triggers a
     * COUNT over the primary key clause.
     */
    @Override public final boolean exists(Performance performance, DatabaseWrapper wrapper) {
        return performance.id > 0 && new Select(Method.count()).from(Performance.class).where(getPrimaryConditionClause(performance)).count(wrapper) > 0;
    }

    @Override public final ConditionGroup getPrimaryConditionClause(Performance performance) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(Performance_Table.id.eq(performance.id));
        return clause;
    }

    @Override public final String getCreationQuery() {
        // No cascade or SET NULL action is declared for track_id, so the database itself never
        // changes performance rows when a track row changes.
        return "CREATE TABLE IF NOT EXISTS `Performance`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`date` INTEGER,`track_id` INTEGER, FOREIGN KEY(`track_id`) REFERENCES " + FlowManager.getTableName(Track.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override public final String getInsertStatementQuery() {
        return "INSERT INTO `Performance`(`name`,`date`,`track_id`) VALUES (?,?,?)";
    }

    @Override public final String getCompiledStatementQuery() {
        return "INSERT INTO `Performance`(`id`,`name`,`date`,`track_id`) VALUES (?,?,?,?)";
    }

    @Override public final a_2 getProperty(String str) {
        return Performance_Table.getProperty(str);
    }

    @Override public final void updateAutoIncrement(Performance performance, Number number) {
        performance.id = number.longValue();
    }

    @Override public final Number getAutoIncrementingId(Performance performance) {
        return performance.id;
    }

    @Override public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override public final d[] getAllColumnProperties() {
        return Performance_Table.getAllColumnProperties();
    }

    @Override public final void loadFromCursor(Cursor cursor, Performance performance) {
        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            performance.id = 0;
        } else {
            performance.id = cursor.getLong(columnIndex);
        }
        int columnIndex2 = cursor.getColumnIndex("name");
        if (columnIndex2 == -1 || cursor.isNull(columnIndex2)) {
            performance.name = null;
        } else {
            performance.name = cursor.getString(columnIndex2);
        }
        int columnIndex3 = cursor.getColumnIndex("date");
        if (columnIndex3 == -1 || cursor.isNull(columnIndex3)) {
            performance.date = null;
        } else {
            // The stored number is turned back into a Date by the same converter that wrote it, so
            // writes and reads agree on the stored form.
            performance.date = this.dateConverter.getModelValue(Long.valueOf(cursor.getLong(columnIndex3)));
        }
        int columnIndex4 = cursor.getColumnIndex("track_id");
        // An absent or NULL track_id keeps whatever track the object already held; the field is
        // not reset.
        if (columnIndex4 != -1 && !cursor.isNull(columnIndex4)) {
            // Only the key is loaded; the track stays a stub container.
            com.raizlabs.android.dbflow.structure.b.b_2 trackContainer = new com.raizlabs.android.dbflow.structure.b.b_2<>(Track.class);
            trackContainer.a("id", Long.valueOf(cursor.getLong(columnIndex4)));
            performance.track = trackContainer;
        }
        // Load the one-to-many relations eagerly.
        performance.getRecordings();
        // Both getters run last, after id has been set from this row; their return values are
        // discarded.
        performance.getPartConfigs();
    }

    @Override public final Performance newInstance() {
        return new Performance();
    }

    /**
     * Children are updated before the performance row. A null collection from either getter is
     * skipped, and an exception from any child ends the method before super.update runs.
     */
    @Override
    public final void update(Performance performance, DatabaseWrapper wrapper) {
        if (performance.getRecordings() != null) {
            for (BaseModel recording : performance.getRecordings()) {
                recording.update(wrapper);
            }
        }
        if (performance.getPartConfigs() != null) {
            for (BaseModel partConfig : performance.getPartConfigs()) {
                partConfig.update(wrapper);
            }
        }
        super.update(performance, wrapper);
    }

    /**
     * Same cascade order as update: recordings, then part configs, then the performance row
     * through the base ModelAdapter.
     */
    @Override
    public final void save(Performance performance, DatabaseWrapper wrapper) {
        if (performance.getRecordings() != null) {
            for (BaseModel recording : performance.getRecordings()) {
                recording.save(wrapper);
            }
        }
        if (performance.getPartConfigs() != null) {
            for (BaseModel partConfig : performance.getPartConfigs()) {
                partConfig.save(wrapper);
            }
        }
        super.save(performance, wrapper);
    }

    /**
     * Inserts the recordings and part configs before the performance row itself; a null collection
     * is skipped.
     */
    @Override
    public final void insert(Performance performance, DatabaseWrapper wrapper) {
        if (performance.getRecordings() != null) {
            for (BaseModel recording : performance.getRecordings()) {
                recording.insert(wrapper);
            }
        }
        if (performance.getPartConfigs() != null) {
            for (BaseModel partConfig : performance.getPartConfigs()) {
                partConfig.insert(wrapper);
            }
        }
        super.insert(performance, wrapper);
    }

    /**
     * Only the part configs are deleted along with the performance, and recordings stay in the
     * database. Setting partConfigs to null drops the list of just-deleted rows from the object
     * before the performance row is removed.
     */
    @Override
    public final void delete(Performance performance, DatabaseWrapper wrapper) {
        if (performance.getPartConfigs() != null) {
            for (BaseModel partConfig : performance.getPartConfigs()) {
                partConfig.delete(wrapper);
            }
        }
        performance.partConfigs = null;
        super.delete(performance, wrapper);
    }

    /**
     * The overloads without a DatabaseWrapper mirror the wrapper variants step for step, calling
     * the children's no-argument methods and then the base class's no-argument form.
     */
    @Override
    public final void update(Performance performance) {
        if (performance.getRecordings() != null) {
            for (BaseModel recording : performance.getRecordings()) {
                recording.update();
            }
        }
        if (performance.getPartConfigs() != null) {
            for (BaseModel partConfig : performance.getPartConfigs()) {
                partConfig.update();
            }
        }
        super.update(performance);
    }

    @Override
    public final void save(Performance performance) {
        if (performance.getRecordings() != null) {
            for (BaseModel recording : performance.getRecordings()) {
                recording.save();
            }
        }
        if (performance.getPartConfigs() != null) {
            for (BaseModel partConfig : performance.getPartConfigs()) {
                partConfig.save();
            }
        }
        super.save(performance);
    }

    @Override
    public final void insert(Performance performance) {
        if (performance.getRecordings() != null) {
            for (BaseModel recording : performance.getRecordings()) {
                recording.insert();
            }
        }
        if (performance.getPartConfigs() != null) {
            for (BaseModel partConfig : performance.getPartConfigs()) {
                partConfig.insert();
            }
        }
        super.insert(performance);
    }

    /**
     * Same steps as the wrapper delete: part configs are deleted, the field is cleared, and
     * recordings are left alone.
     */
    @Override
    public final void delete(Performance performance) {
        if (performance.getPartConfigs() != null) {
            for (BaseModel partConfig : performance.getPartConfigs()) {
                partConfig.delete();
            }
        }
        performance.partConfigs = null;
        super.delete(performance);
    }
}
