/*
 * Reads and writes the Performance table through a container object instead of a Performance
 * instance. The constructor records a Java type for each key in columnMap. The binders bind values
 * taken from the container in the same column order as Performance_Adapter. loadFromCursor hands
 * each column of a row to the container under its key, or calls f with that key when the column is
 * absent or NULL. toModel builds a Performance from a filled container, and toForeignKeyContainer
 * builds a container that holds only a Performance id.
 */
package com.briredor.choirplayer.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.b.a_2;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.Date;

public final class Performance_Container extends ModelContainerAdapter<Performance> {
    private final DateConverter dateConverter;

    public Performance_Container(DatabaseHolder holder, DatabaseDefinition definition) {
        super(definition);
        // The registered keys are id, name, date and track; the track entry uses the relation
        // name, not the track_id column the table actually has.
        this.columnMap.put("id", Long.TYPE);
        this.columnMap.put("name", String.class);
        this.columnMap.put("date", Date.class);
        this.columnMap.put("track", com.raizlabs.android.dbflow.structure.b.b_2.class);
        this.dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    }

    /**
     * Binds d("id") at index 1, then shifts the insert binder by one so that the four placeholders
     * of the compiled insert line up.
     */
    public final void bindToStatement(DatabaseStatement statement, com.raizlabs.android.dbflow.structure.b.c_2<Performance, ?> container) {
        statement.bindLong(1, container.d("id"));
        bindToInsertStatement(statement, container, 1);
    }

    @Override public final void bindToContentValues(ContentValues contentValues, com.raizlabs.android.dbflow.structure.b.c_2<Performance, ?> container) {
        contentValues.put(Performance_Table.id.a(), Long.valueOf(container.d("id")));
        bindToInsertValues(contentValues, container);
    }

    @Override public final void bindToInsertStatement(DatabaseStatement statement, com.raizlabs.android.dbflow.structure.b.c_2<Performance, ?> container, int i) {
        String str = container.a("name");
        if (str != null) {
            statement.bindString(i + 1, str);
        } else {
            statement.bindNull(i + 1);
        }
        // Here the value from getValue("date") is passed to the converter without a null check; a
        // null Long result binds SQL NULL.
        Long dateValue = this.dateConverter.getDBValue((Date) container.getValue("date"));
        if (dateValue != null) {
            statement.bindLong(i + 2, dateValue.longValue());
        } else {
            statement.bindNull(i + 2);
        }
        // The track value is passed with Track.class to a(...). A null result binds NULL for
        // track_id; otherwise d("id") on the returned object is bound.
        com.raizlabs.android.dbflow.structure.b.c_2 trackContainer = container.a(container.getValue("track"), Track.class);
        if (trackContainer != null) {
            statement.bindLong(i + 3, trackContainer.d("id"));
        } else {
            statement.bindNull(i + 3);
        }
    }

    public final void bindToInsertValues(ContentValues contentValues, com.raizlabs.android.dbflow.structure.b.c_2<Performance, ?> container) {
        String str = container.a("name");
        if (str != null) {
            contentValues.put(Performance_Table.name.a(), str);
        } else {
            contentValues.putNull(Performance_Table.name.a());
        }
        Long dateValue = this.dateConverter.getDBValue((Date) container.getValue("date"));
        if (dateValue != null) {
            contentValues.put(Performance_Table.date.a(), dateValue);
        } else {
            contentValues.putNull(Performance_Table.date.a());
        }
        com.raizlabs.android.dbflow.structure.b.c_2 trackContainer = container.a(container.getValue("track"), Track.class);
        if (trackContainer != null) {
            contentValues.put(Performance_Table.track_id.a(), Long.valueOf(trackContainer.d("id")));
        } else {
            contentValues.putNull("`track_id`");
        }
    }

    public void bindToStatement(DatabaseStatement statement, Model model) {
        bindToStatement(statement, (com.raizlabs.android.dbflow.structure.b.c_2) model);
    }

    public void bindToInsertValues(ContentValues contentValues, Model model) {
        bindToInsertValues(contentValues, (com.raizlabs.android.dbflow.structure.b.c_2) model);
    }

    @Override public final String getTableName() {
        return "`Performance`";
    }

    @Override public final Class<Performance> getModelClass() {
        return Performance.class;
    }

    @Override public final boolean exists(com.raizlabs.android.dbflow.structure.b.c_2<Performance, ?> container, DatabaseWrapper wrapper) {
        // Same rule as the object adapter: an id value of zero or less returns false without a
        // query.
        return container.d("id") > 0 && new Select(Method.count()).from(Performance.class).where(getPrimaryConditionClause(container)).count(wrapper) > 0;
    }

    @Override public final ConditionGroup getPrimaryConditionClause(com.raizlabs.android.dbflow.structure.b.c_2<Performance, ?> container) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(Performance_Table.id.eq(container.d("id")));
        return clause;
    }

    /**
     * Each absent or NULL column calls f with its key. Otherwise the value is passed to the
     * container with that key, and the date first goes through the Date converter.
     */
    @Override public final void loadFromCursor(Cursor cursor, com.raizlabs.android.dbflow.structure.b.c_2<Performance, ?> container) {
        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            container.f("id");
        } else {
            container.a("id", Long.valueOf(cursor.getLong(columnIndex)));
        }
        int columnIndex2 = cursor.getColumnIndex("name");
        if (columnIndex2 == -1 || cursor.isNull(columnIndex2)) {
            container.f("name");
        } else {
            container.a("name", cursor.getString(columnIndex2));
        }
        int columnIndex3 = cursor.getColumnIndex("date");
        if (columnIndex3 == -1 || cursor.isNull(columnIndex3)) {
            container.f("date");
        } else {
            container.a("date", this.dateConverter.getModelValue(Long.valueOf(cursor.getLong(columnIndex3))));
        }
        int columnIndex4 = cursor.getColumnIndex("track_id");
        // Nothing follows the track step, so returning early skips only the stub creation below.
        // The key is track, while the cursor column is track_id.
        if (columnIndex4 == -1 || cursor.isNull(columnIndex4)) {
            container.f("track");
            return;
        }
        // Only the key is loaded; the track stays a stub container.
        com.raizlabs.android.dbflow.structure.b.b_2 trackContainer = new com.raizlabs.android.dbflow.structure.b.b_2<>(Track.class);
        trackContainer.a("id", Long.valueOf(cursor.getLong(columnIndex4)));
        container.a("track", trackContainer);
    }

    /**
     * Builds a fresh Performance on every call, copying id, name and the converted date; child
     * collections are not copied. Track is set only when the lookup on the track value returns
     * non-null; otherwise it keeps whatever value a new Performance starts with.
     */
    @Override public final Performance toModel(com.raizlabs.android.dbflow.structure.b.c_2<Performance, ?> container) {
        Performance performance = new Performance();
        performance.id = container.d("id");
        performance.name = container.a("name");
        performance.date = this.dateConverter.getModelValue(container.e("date"));
        a_2 trackContainer = container.a(container.getValue("track"), Track.class);
        if (trackContainer != null) {
            performance.track = new com.raizlabs.android.dbflow.structure.b.b_2<>(trackContainer);
        }
        return performance;
    }

    /**
     * Puts only the performance's id into the new container under the id property; no other column
     * is copied.
     */
    @Override public final com.raizlabs.android.dbflow.structure.b.b_2<Performance> toForeignKeyContainer(Performance performance) {
        com.raizlabs.android.dbflow.structure.b.b_2<Performance> foreignKeyContainer = new com.raizlabs.android.dbflow.structure.b.b_2<>(Performance.class);
        foreignKeyContainer.a(Performance_Table.id, Long.valueOf(performance.id));
        return foreignKeyContainer;
    }
}
