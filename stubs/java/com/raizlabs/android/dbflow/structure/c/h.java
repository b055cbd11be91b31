// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: the minified name of
// DatabaseWrapper; a(sql) is execSQL.
package com.raizlabs.android.dbflow.structure.c;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface h extends DatabaseWrapper {
    default void a(String sql) {
        execSQL(sql);
    }
}
