// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: the start of a DELETE
// query (see Where for the terminals that run it).
package com.raizlabs.android.dbflow.sql.language;

public class Delete {
    public <T> From<T> from(Class<T> table) {
        // This is the same From a Select makes, with no DELETE mark on it, unlike DBFlow's Delete.
        return new Select().from(table);
    }
}
