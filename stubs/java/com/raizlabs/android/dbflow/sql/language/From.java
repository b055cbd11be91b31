// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: the FROM part of a
// query; innerJoin(Class) starts an INNER JOIN, where(...) adds the conditions.
package com.raizlabs.android.dbflow.sql.language;

import c.d.a.a.f.a.a.d;

public class From<T> extends Where<T> {
    From(d[] columns, Class<T> table) {
        super(columns, table);
    }

    public Join<T> innerJoin(Class<?> joinTable) {
        return new Join<>(this, joinTable);
    }

    public Where<T> where() {
        return this;
    }

    public Where<T> where(SQLCondition... conditions) {
        for (SQLCondition condition : conditions) {
            and(condition);
        }
        // Returns this same object, so conditions from repeated where calls pile up on one chain.
        return this;
    }
}
