// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: LongProperty.
package c.d.a.a.f.a.a;

import com.raizlabs.android.dbflow.sql.language.Condition;

import java.util.ArrayList;
import java.util.List;

public class f extends a_2 {
    public f(Class<?> table, String column) {
        super(table, column);
    }

    private f(Class<?> table, String column, String query) {
        super(table, column, query);
    }

    public Condition eq(long value) {
        return equalTo(value);
    }

    public Condition is(long value) {
        return equalTo(value);
    }

    /** column = other column */
    public Condition eq(d other) {
        return new Condition(getQuery(), "=", null, other.getQuery());
    }

    public Condition in(long first, long... rest) {
        List<Object> values = new ArrayList<>();
        values.add(first);
        for (long value : rest) {
            values.add(value);
        }
        return Condition.in(getQuery(), values);
    }

    /** This column qualified by its table. */
    public f withTable() {
        return new f(table, column, tableQuery());
    }
}
