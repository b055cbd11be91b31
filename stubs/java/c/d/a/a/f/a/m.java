// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: Method; a(...) is
// COUNT(*) or COUNT(column).
package c.d.a.a.f.a;

import c.d.a.a.f.a.a.d;

public class m implements d {
    private final String query;

    private m(String query) {
        this.query = query;
    }

    public static m a(d... properties) {
        return new m(properties.length == 0 ? "COUNT(*)" : "COUNT(" + properties[0].getQuery() + ")");
    }

    @Override
    public String getQuery() {
        return query;
    }
}
