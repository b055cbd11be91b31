// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: Select; the columns
// (none = all) of a query started with from(table).
package com.raizlabs.android.dbflow.sql.language;

import c.d.a.a.f.a.a.d;

public class Select {
    private final d[] columns;

    public Select(d... columns) {
        this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(columns, table);
    }
}
