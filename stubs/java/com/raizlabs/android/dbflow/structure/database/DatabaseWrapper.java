// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: a database connection.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;

/**
 * Lacks DBFlow's getVersion, delete, insertWithOnConflict and updateWithOnConflict.
 */
public interface DatabaseWrapper {
    void execSQL(String sql);

    Cursor rawQuery(String sql, String[] args);

    DatabaseStatement compileStatement(String sql);

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
