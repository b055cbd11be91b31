// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: ModelContainerAdapter;
// the app only reaches toForeignKeyContainer (through FlowManager.getContainerAdapter).
package com.raizlabs.android.dbflow.structure.container;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.b.c_2;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

public abstract class ModelContainerAdapter<T> {
    protected Map<String, Class> columnMap = new HashMap<>();

    /**
     * The database argument is dropped, and this adapter has no save, insert, update or delete for
     * containers, which DBFlow's adapter provides.
     */
    protected ModelContainerAdapter(DatabaseDefinition database) {
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract T toModel(c_2<T, ?> container);

    public abstract com.raizlabs.android.dbflow.structure.b.b_2<T> toForeignKeyContainer(T model);

    public abstract boolean exists(c_2<T, ?> container, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(c_2<T, ?> container);

    public abstract void bindToContentValues(ContentValues values, c_2<T, ?> container);

    public abstract void bindToInsertValues(ContentValues values, c_2<T, ?> container);

    public abstract void bindToInsertStatement(DatabaseStatement statement, c_2<T, ?> container, int start);

    public abstract void bindToStatement(DatabaseStatement statement, c_2<T, ?> container);

    public abstract void loadFromCursor(Cursor cursor, c_2<T, ?> container);
}
