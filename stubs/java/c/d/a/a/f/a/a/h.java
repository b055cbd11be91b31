// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: Property<T>, a column
// of any value type (a Boolean binds as 1/0).
package c.d.a.a.f.a.a;

import com.raizlabs.android.dbflow.sql.language.Condition;

import java.util.ArrayList;
import java.util.Collection;

public class h<T> extends a_2 {
    public h(Class<?> table, String column) {
        super(table, column);
    }

    public Condition eq(T value) {
        return equalTo(value);
    }

    public Condition is(T value) {
        return equalTo(value);
    }

    public Condition in(Collection<T> values) {
        return Condition.in(getQuery(), new ArrayList<Object>(values));
    }
}
