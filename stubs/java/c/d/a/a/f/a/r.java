// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: SQLite, where query
// chains start. a(d...) is select, a(Class) delete, b(d...) selectCountOf. A chain's terminal
// decides whether it runs a SELECT or a DELETE (see u).
package c.d.a.a.f.a;

import c.d.a.a.f.a.a.d;

public class r {
    private r() {
    }

    public static s a(d... columns) {
        return new s(columns);
    }

    public static <T> From<T> a(Class<T> table) {
        return new s().a(table);
    }

    public static s b(d... columns) {
        return new s(m.a(columns));
    }
}
