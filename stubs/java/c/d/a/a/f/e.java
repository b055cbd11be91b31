// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: QueryBuilder; c() puts
// a name in backticks unless it already is.
package c.d.a.a.f;

public class e {
    private e() {
    }

    public static String c(String name) {
        return name.startsWith("`") ? name : "`" + name + "`";
    }
}
