// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: an INNER JOIN whose
// on(...) gives the ON conditions.
package com.raizlabs.android.dbflow.sql.language;

public class Join<T> {
    private final From<T> from;
    private final Class<?> table;

    Join(From<T> from, Class<?> table) {
        this.from = from;
        this.table = table;
    }

    public From<T> on(SQLCondition... on) {
        from.addJoin(table, on);
        return from;
    }
}
