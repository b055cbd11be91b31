// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: QueryBuilder;
// quoteIfNeeded() puts a name in backticks unless it already is.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {
    private QueryBuilder() {
    }

    /**
     * A null name throws here, where DBFlow returns it unchanged.
     */
    public static String quoteIfNeeded(String name) {
        return name.startsWith("`") ? name : "`" + name + "`";
    }
}
