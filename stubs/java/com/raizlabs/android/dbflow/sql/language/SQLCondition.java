// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: a WHERE/ON condition
// that writes its SQL and collects its bound values.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * DBFlow's SQLCondition writes into a QueryBuilder and puts values in the SQL text; this one
 * collects them in args.
 */
public interface SQLCondition {
    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
