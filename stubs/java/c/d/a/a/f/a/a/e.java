// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: IntProperty.
package c.d.a.a.f.a.a;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class e extends a_2 {
    public e(Class<?> table, String column) {
        super(table, column);
    }

    public Condition eq(int value) {
        return equalTo(value);
    }
}
