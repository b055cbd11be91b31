// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: Where, the body of a
// query chain (WHERE ... AND ..., GROUP BY, ORDER BY) and its terminals. execute() runs it as
// DELETE FROM; every other terminal runs it as SELECT. Values are bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.list.FlowQueryList;
import c.d.a.a.f.a.a.d;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final d[] columns;
    private final Class<T> table;
    private final List<Object[]> joins = new ArrayList<>();
    private final List<SQLCondition> where = new ArrayList<>();
    private final List<d> groupBy = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();

    Where(d[] columns, Class<T> table) {
        this.columns = columns;
        this.table = table;
    }

    public Class<T> getTable() {
        return table;
    }

    void addJoin(Class<?> joinTable, SQLCondition[] on) {
        joins.add(new Object[]{joinTable, on});
    }

    /** AND condition */
    public Where<T> and(SQLCondition condition) {
        where.add(condition);
        return this;
    }

    /** ORDER BY property ASC|DESC */
    public Where<T> orderBy(d property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    /** GROUP BY properties */
    public Where<T> groupBy(d... properties) {
        for (d property : properties) {
            groupBy.add(property);
        }
        return this;
    }

    /** The first column of the first row as a long (the count of a COUNT query). */
    public long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        Cursor cursor = wrapper.rawQuery(selectQuery(args), toStrings(args));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public long count() {
        return count(db());
    }

    /** Runs the chain as DELETE FROM table WHERE ... */
    public void execute(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(FlowManager.getTableName(table));
        appendWhere(sql, args);
        DatabaseStatement statement = wrapper.compileStatement(sql.toString());
        try {
            Condition.bind(statement, args);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public void execute() {
        execute(db());
    }

    public List<T> queryList(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        Cursor cursor = wrapper.rawQuery(selectQuery(args), toStrings(args));
        List<T> result = new ArrayList<>();
        try {
            ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public List<T> queryList() {
        return queryList(db());
    }

    public T querySingle(DatabaseWrapper wrapper) {
        // Loads every matching row and keeps the first; DBFlow's querySingle limits the query to
        // one row.
        List<T> result = queryList(wrapper);
        return result.isEmpty() ? null : result.get(0);
    }

    public T querySingle() {
        return querySingle(db());
    }

    public FlowQueryList<T> flowQueryList() {
        return new FlowQueryList<>(this);
    }

    private DatabaseWrapper db() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    private String selectQuery(List<Object> args) {
        String tableName = FlowManager.getTableName(table);
        StringBuilder sql = new StringBuilder("SELECT ");
        // With a join and no columns this selects only the main table's columns, where DBFlow
        // writes SELECT *.
        if (columns.length == 0) {
            // With a join, SELECT * would return columns of the same name twice.
            sql.append(joins.isEmpty() ? "*" : tableName + ".*");
        } else {
            appendList(sql, columns);
        }
        sql.append(" FROM ").append(tableName);
        for (Object[] join : joins) {
            sql.append(" INNER JOIN ").append(FlowManager.getTableName((Class<?>) join[0])).append(" ON ");
            appendConditions(sql, (SQLCondition[]) join[1], args);
        }
        appendWhere(sql, args);
        if (!groupBy.isEmpty()) {
            sql.append(" GROUP BY ");
            appendList(sql, groupBy.toArray(new d[0]));
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(",", orderBy));
        }
        return sql.toString();
    }

    private void appendWhere(StringBuilder sql, List<Object> args) {
        if (!where.isEmpty()) {
            sql.append(" WHERE ");
            appendConditions(sql, where.toArray(new SQLCondition[0]), args);
        }
    }

    private static void appendConditions(StringBuilder sql, SQLCondition[] conditions, List<Object> args) {
        for (int i = 0; i < conditions.length; i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            conditions[i].appendConditionToQuery(sql, args);
        }
    }

    private static void appendList(StringBuilder sql, d[] properties) {
        for (int i = 0; i < properties.length; i++) {
            sql.append(i == 0 ? "" : ",").append(properties[i].getQuery());
        }
    }

    private static String[] toStrings(List<Object> args) {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            // Values reach rawQuery as strings, while DBFlow 3.x writes them into the SQL text
            // itself.
            result[i] = String.valueOf(Condition.value(args.get(i)));
        }
        return result;
    }
}
