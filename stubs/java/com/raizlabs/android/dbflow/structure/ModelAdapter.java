// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: ModelAdapter, which
// maps one model class to its table. The generated subclasses give the SQL and the binding; this
// class does the insert, update, save and delete (the forms without a wrapper use the model's
// database). Subclasses that cascade override these and call super.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import c.d.a.a.f.a.a.a_2;
import c.d.a.a.f.a.a.d;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * No model-change notification goes out after insert, update or delete here, unlike DBFlow, which
 * notifies listeners of each change.
 */
public abstract class ModelAdapter<T> {
    private final DatabaseDefinition database;

    protected ModelAdapter(DatabaseDefinition database) {
        this.database = database;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract String getCreationQuery();

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getAutoIncrementingColumnName();

    public abstract Number getAutoIncrementingId(T model);

    public abstract void updateAutoIncrement(T model, Number id);

    public abstract a_2 getProperty(String columnName);

    public abstract d[] getAllColumnProperties();

    public abstract void bindToContentValues(ContentValues values, T model);

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public T newInstance() {
        try {
            return getModelClass().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + getModelClass(), e);
        }
    }

    public void save(T model) {
        doSave(model, database.getWritableDatabase());
    }

    public void save(T model, DatabaseWrapper wrapper) {
        doSave(model, wrapper);
    }

    public void insert(T model) {
        doInsert(model, database.getWritableDatabase());
    }

    public void insert(T model, DatabaseWrapper wrapper) {
        doInsert(model, wrapper);
    }

    public void update(T model) {
        doUpdate(model, database.getWritableDatabase());
    }

    public void update(T model, DatabaseWrapper wrapper) {
        doUpdate(model, wrapper);
    }

    public void delete(T model) {
        doDelete(model, database.getWritableDatabase());
    }

    public void delete(T model, DatabaseWrapper wrapper) {
        doDelete(model, wrapper);
    }

    private void doSave(T model, DatabaseWrapper wrapper) {
        if (exists(model, wrapper)) {
            doUpdate(model, wrapper);
        } else {
            doInsert(model, wrapper);
        }
    }

    private void doInsert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) {
                updateAutoIncrement(model, id);
            }
        } finally {
            statement.close();
        }
    }

    /** UPDATE ... WHERE primary clause; inserts the row when none was updated. */
    private void doUpdate(T model, DatabaseWrapper wrapper) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE OR ABORT ").append(getTableName()).append(" SET ");
        boolean first = true;
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            sql.append(first ? "" : ",").append(entry.getKey()).append("=?");
            args.add(entry.getValue());
            first = false;
        }
        sql.append(" WHERE ");
        getPrimaryConditionClause(model).appendConditionToQuery(sql, args);
        if (execute(wrapper, sql.toString(), args) == 0) {
            doInsert(model, wrapper);
        }
    }

    private void doDelete(T model, DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(getTableName()).append(" WHERE ");
        getPrimaryConditionClause(model).appendConditionToQuery(sql, args);
        // The model's auto-increment id stays as it was; DBFlow sets it to 0 after deleting the
        // row.
        execute(wrapper, sql.toString(), args);
    }

    private static long execute(DatabaseWrapper wrapper, String sql, List<Object> args) {
        DatabaseStatement statement = wrapper.compileStatement(sql);
        try {
            Condition.bind(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
