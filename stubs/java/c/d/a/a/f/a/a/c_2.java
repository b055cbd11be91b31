// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: FloatProperty.
package c.d.a.a.f.a.a;

public class c_2 extends a_2 {
    public c_2(Class<?> table, String column) {
        super(table, column);
    }
}
