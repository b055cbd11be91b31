// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: Select; the columns
// (none = all) of a query started with a(table).
package c.d.a.a.f.a;

import c.d.a.a.f.a.a.d;

public class s {
    private final d[] columns;

    public s(d... columns) {
        this.columns = columns;
    }

    public <T> From<T> a(Class<T> table) {
        return new From<>(columns, table);
    }
}
