// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: DoubleProperty.
package c.d.a.a.f.a.a;

public class b_2 extends a_2 {
    public b_2(Class<?> table, String column) {
        super(table, column);
    }
}
