// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: SQLite, where query
// chains start. a(d...) is select, a(Class) delete, b(d...) selectCountOf. A chain's terminal
// decides whether it runs a SELECT or a DELETE (see Where).
package com.raizlabs.android.dbflow.sql.language;

import c.d.a.a.f.a.a.d;

public class SQLite {
    private SQLite() {
    }

    public static Select a(d... columns) {
        return new Select(columns);
    }

    public static <T> From<T> a(Class<T> table) {
        return new Select().a(table);
    }

    public static Select b(d... columns) {
        return new Select(Method.a(columns));
    }
}
