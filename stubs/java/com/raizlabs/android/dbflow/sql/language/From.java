// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: the FROM part of a
// query; a(Class) starts an INNER JOIN, m() is where() with no condition.
package com.raizlabs.android.dbflow.sql.language;

import c.d.a.a.f.a.a.d;

public class From<T> extends Where<T> {
    From(d[] columns, Class<T> table) {
        super(columns, table);
    }

    public Join<T> a(Class<?> joinTable) {
        return new Join<>(this, joinTable);
    }

    public Where<T> m() {
        return this;
    }
}
