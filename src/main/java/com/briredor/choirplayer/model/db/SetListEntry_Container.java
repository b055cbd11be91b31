/*
 * Does the same row mapping as the model adapter, but for a c_2 whose values are read and written
 * by the string keys registered in columnMap rather than through fields. Binding keeps the
 * adapter's column order and NULL rules, while cursor loading calls f on a key where the column is
 * absent or NULL. toModel turns such a holder into a SetListEntry, and toForeignKeyContainer
 * reduces an entry to a b_2 carrying only its id.
 */
package com.briredor.choirplayer.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.b.a_2;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class SetListEntry_Container extends ModelContainerAdapter<SetListEntry> {
    /**
     * Keys match the SetListEntry field names; the three reference keys map to b_2, the type
     * loadFromCursor stores under them.
     */
    public SetListEntry_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        columnMap.put("id", long.class);
        columnMap.put("order", int.class);
        columnMap.put("track", com.raizlabs.android.dbflow.structure.b.b_2.class);
        columnMap.put("performance", com.raizlabs.android.dbflow.structure.b.b_2.class);
        columnMap.put("setList", com.raizlabs.android.dbflow.structure.b.b_2.class);
    }

    @Override
    public final Class<SetListEntry> getModelClass() {
        return SetListEntry.class;
    }

    /**
     * Same placeholders as the adapter's, start+1 for order through start+4 for setList_id. Each
     * reference value is converted by models.a with its target class, and a null result binds
     * NULL.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, com.raizlabs.android.dbflow.structure.b.c_2<SetListEntry, ?> models, int start) {
        statement.bindLong(start + 1, models.b("order"));
        com.raizlabs.android.dbflow.structure.b.c_2 trackContainer = models.a(models.getValue("track"), Track.class);
        if (trackContainer != null) {
            statement.bindLong(start + 2, trackContainer.d("id"));
        } else {
            statement.bindNull(start + 2);
        }
        com.raizlabs.android.dbflow.structure.b.c_2 performanceContainer = models.a(models.getValue("performance"), Performance.class);
        if (performanceContainer != null) {
            statement.bindLong(start + 3, performanceContainer.d("id"));
        } else {
            statement.bindNull(start + 3);
        }
        com.raizlabs.android.dbflow.structure.b.c_2 setListContainer = models.a(models.getValue("setList"), SetList.class);
        if (setListContainer != null) {
            statement.bindLong(start + 4, setListContainer.d("id"));
        } else {
            statement.bindNull(start + 4);
        }
    }

    /**
     * id takes placeholder 1, so the insert binding starts at 1 and fills 2 to 5 of the compiled
     * query.
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, com.raizlabs.android.dbflow.structure.b.c_2<SetListEntry, ?> models) {
        statement.bindLong(1, models.d("id"));
        bindToInsertStatement(statement, models, 1);
    }

    /**
     * Adds id to the values that bindToInsertValues writes.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, com.raizlabs.android.dbflow.structure.b.c_2<SetListEntry, ?> models) {
        contentValues.put(SetListEntry_Table.id.a(), Long.valueOf(models.d("id")));
        bindToInsertValues(contentValues, models);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, com.raizlabs.android.dbflow.structure.b.c_2<SetListEntry, ?> models) {
        values.put(SetListEntry_Table.order.a(), Integer.valueOf(models.b("order")));
        com.raizlabs.android.dbflow.structure.b.c_2 trackContainer = models.a(models.getValue("track"), Track.class);
        if (trackContainer != null) {
            values.put(SetListEntry_Table.track_id.a(), Long.valueOf(trackContainer.d("id")));
        } else {
            values.putNull("`track_id`");
        }
        com.raizlabs.android.dbflow.structure.b.c_2 performanceContainer = models.a(models.getValue("performance"), Performance.class);
        if (performanceContainer != null) {
            values.put(SetListEntry_Table.performance_id.a(), Long.valueOf(performanceContainer.d("id")));
        } else {
            values.putNull("`performance_id`");
        }
        com.raizlabs.android.dbflow.structure.b.c_2 setListContainer = models.a(models.getValue("setList"), SetList.class);
        if (setListContainer != null) {
            values.put(SetListEntry_Table.setList_id.a(), Long.valueOf(setListContainer.d("id")));
        } else {
            values.putNull("`setList_id`");
        }
    }

    /**
     * Unlike the adapter, no defaults are written for absent or NULL columns, and part configs are
     * not loaded.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, com.raizlabs.android.dbflow.structure.b.c_2<SetListEntry, ?> models) {
        int index = cursor.getColumnIndex("id");
        if (index != -1 && !cursor.isNull(index)) {
            models.a("id", Long.valueOf(cursor.getLong(index)));
        } else {
            models.f("id");
        }
        index = cursor.getColumnIndex("order");
        if (index != -1 && !cursor.isNull(index)) {
            models.a("order", Integer.valueOf(cursor.getInt(index)));
        } else {
            models.f("order");
        }
        index = cursor.getColumnIndex("track_id");
        if (index != -1 && !cursor.isNull(index)) {
            // Only the referenced id goes into the new b_2; the Track table is not read here.
            com.raizlabs.android.dbflow.structure.b.b_2<Track> trackContainer = new com.raizlabs.android.dbflow.structure.b.b_2<>(Track.class);
            trackContainer.a("id", Long.valueOf(cursor.getLong(index)));
            models.a("track", trackContainer);
        } else {
            models.f("track");
        }
        index = cursor.getColumnIndex("performance_id");
        if (index != -1 && !cursor.isNull(index)) {
            com.raizlabs.android.dbflow.structure.b.b_2<Performance> performanceContainer = new com.raizlabs.android.dbflow.structure.b.b_2<>(Performance.class);
            performanceContainer.a("id", Long.valueOf(cursor.getLong(index)));
            models.a("performance", performanceContainer);
        } else {
            models.f("performance");
        }
        index = cursor.getColumnIndex("setList_id");
        if (index != -1 && !cursor.isNull(index)) {
            com.raizlabs.android.dbflow.structure.b.b_2<SetList> setListContainer = new com.raizlabs.android.dbflow.structure.b.b_2<>(SetList.class);
            setListContainer.a("id", Long.valueOf(cursor.getLong(index)));
            models.a("setList", setListContainer);
        } else {
            models.f("setList");
        }
    }

    /**
     * An id of 0 or less short-circuits to false; otherwise a COUNT on the primary key decides.
     */
    @Override
    public final boolean exists(com.raizlabs.android.dbflow.structure.b.c_2<SetListEntry, ?> models, DatabaseWrapper wrapper) {
        return models.d("id") > 0 && new Select(Method.count()).from(SetListEntry.class).where(getPrimaryConditionClause(models)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(com.raizlabs.android.dbflow.structure.b.c_2<SetListEntry, ?> models) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(SetListEntry_Table.id.eq(models.d("id")));
        return clause;
    }

    /**
     * Builds a new SetListEntry; a reference whose conversion gives null stays null, and
     * partConfigs stays unset, so the first getPartConfigs call queries by the copied id.
     */
    @Override
    public final SetListEntry toModel(com.raizlabs.android.dbflow.structure.b.c_2<SetListEntry, ?> models) {
        SetListEntry model = new SetListEntry();
        model.id = models.d("id");
        model.order = models.b("order");
        // Conversion uses the same models.a call as the bind methods, so a reference binds as NULL
        // exactly when it stays null here.
        a_2 track = models.a(models.getValue("track"), Track.class);
        if (track != null) {
            model.track = new com.raizlabs.android.dbflow.structure.b.b_2<>(track);
        }
        a_2 performance = models.a(models.getValue("performance"), Performance.class);
        if (performance != null) {
            model.performance = new com.raizlabs.android.dbflow.structure.b.b_2<>(performance);
        }
        a_2 setList = models.a(models.getValue("setList"), SetList.class);
        if (setList != null) {
            model.setList = new com.raizlabs.android.dbflow.structure.b.b_2<>(setList);
        }
        return model;
    }

    /**
     * Copies only the id, keyed by the id column property, so an unsaved entry gives 0; model must
     * not be null since its id is read directly.
     */
    @Override
    public final com.raizlabs.android.dbflow.structure.b.b_2<SetListEntry> toForeignKeyContainer(SetListEntry model) {
        com.raizlabs.android.dbflow.structure.b.b_2<SetListEntry> container = new com.raizlabs.android.dbflow.structure.b.b_2<>(SetListEntry.class);

        container.a(SetListEntry_Table.id, Long.valueOf(model.id));

        return container;
    }

    @Override
    public final String getTableName() {
        return "`SetListEntry`";
    }
}
