// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: SQLite, where query
// chains start. A chain's terminal decides whether it runs a SELECT or a DELETE (see Where).
package com.raizlabs.android.dbflow.sql.language;

import c.d.a.a.f.a.a.d;

public class SQLite {
    private SQLite() {
    }

    public static Select select(d... columns) {
        return new Select(columns);
    }

    public static Delete delete() {
        return new Delete();
    }

    public static <T> From<T> delete(Class<T> table) {
        return delete().from(table);
    }

    public static Select selectCountOf(d... columns) {
        return new Select(Method.count(columns));
    }
}
