// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: one condition on a
// column; its values are bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

import java.util.List;

public class Condition implements SQLCondition {
    private final String column;
    private final String operator;
    private final Object value;
    private final String otherColumn;
    private List<Object> values;

    public Condition(String column, String operator, Object value) {
        this(column, operator, value, null);
    }

    public Condition(String column, String operator, Object value, String otherColumn) {
        this.column = column;
        this.operator = operator;
        this.value = value;
        this.otherColumn = otherColumn;
    }

    public static Condition in(String column, List<Object> values) {
        Condition condition = new Condition(column, " IN ", null);
        condition.values = values;
        return condition;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(column);
        if (values != null) {
            sql.append(operator).append('(');
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(values.get(i));
            }
            sql.append(')');
        } else if (otherColumn != null) {
            sql.append(operator).append(otherColumn);
        } else if (!"=".equals(operator)) {
            sql.append(operator);
        } else if (value == null) {
            sql.append("=NULL");
        } else {
            sql.append("=?");
            args.add(value);
        }
    }

    /** A Boolean is stored as 1/0. */
    public static Object value(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        return value;
    }

    /** Binds the values at 1, 2, ... by their type. */
    public static void bind(DatabaseStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object value = value(args.get(i));
            if (value == null) {
                statement.bindNull(i + 1);
            } else if (value instanceof Float || value instanceof Double) {
                statement.bindDouble(i + 1, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(i + 1, ((Number) value).longValue());
            } else {
                statement.bindString(i + 1, value.toString());
            }
        }
    }
}
