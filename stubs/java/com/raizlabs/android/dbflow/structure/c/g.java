// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: the minified name of
// DatabaseStatement; the a(...) forms are its bind methods.
package com.raizlabs.android.dbflow.structure.c;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public interface g extends DatabaseStatement {
    default void a(int index, String value) {
        bindString(index, value);
    }

    default void a(int index) {
        bindNull(index);
    }

    default void a(int index, long value) {
        bindLong(index, value);
    }

    default void a(int index, double value) {
        bindDouble(index, value);
    }
}
