// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: SQLiteType.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}
