// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: Method; count(...)
// is COUNT(*) or COUNT(column).
package com.raizlabs.android.dbflow.sql.language;

import c.d.a.a.f.a.a.d;

public class Method implements d {
    private final String query;

    private Method(String query) {
        this.query = query;
    }

    public static Method count(d... properties) {
        // Only the first property is used; DBFlow's Method writes every property it is given.
        return new Method(properties.length == 0 ? "COUNT(*)" : "COUNT(" + properties[0].getQuery() + ")");
    }

    @Override
    public String getQuery() {
        return query;
    }
}
