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

    public Condition a(long value) {
        return eq(value);
    }

    public Condition b(long value) {
        return eq(value);
    }

    /** column = other column */
    public Condition a(d other) {
        return new Condition(getQuery(), "=", null, other.getQuery());
    }

    public Condition a(long first, long... rest) {
        List<Object> values = new ArrayList<>();
        values.add(first);
        for (long value : rest) {
            values.add(value);
        }
        return Condition.in(getQuery(), values);
    }

    /** This column qualified by its table. */
    public f e() {
        return new f(table, column, tableQuery());
    }
}
