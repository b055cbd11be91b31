// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: SQLiteType.
package c.d.a.a.f;

public enum g {
    INTEGER, REAL, TEXT, BLOB
}
