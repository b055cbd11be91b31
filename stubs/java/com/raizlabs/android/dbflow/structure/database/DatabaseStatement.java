// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: a compiled statement.
package com.raizlabs.android.dbflow.structure.database;

/**
 * Lacks the bindBlob and simpleQueryForLong calls of DBFlow's DatabaseStatement.
 */
public interface DatabaseStatement {
    void bindString(int index, String value);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindNull(int index);

    long executeInsert();

    void execute();

    long executeUpdateDelete();

    void close();
}
