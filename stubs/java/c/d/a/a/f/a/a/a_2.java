// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: BaseProperty, a column
// of a table. a() is the quoted column name.
package c.d.a.a.f.a.a;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class a_2 implements d {
    protected final Class<?> table;
    protected final String column;
    private final String query;

    public a_2(Class<?> table, String column) {
        this(table, column, QueryBuilder.quoteIfNeeded(column));
    }

    protected a_2(Class<?> table, String column, String query) {
        this.table = table;
        this.column = column;
        this.query = query;
    }

    public String a() {
        return QueryBuilder.quoteIfNeeded(column);
    }

    @Override
    public String getQuery() {
        return query;
    }

    public Condition isNotNull() {
        return new Condition(query, " IS NOT NULL", null);
    }

    protected Condition equalTo(Object value) {
        return new Condition(query, "=", value);
    }

    /** The same column qualified by its table, e.g. `Recording`.`id`. */
    protected String tableQuery() {
        return com.raizlabs.android.dbflow.config.FlowManager.getTableName(table) + "." + QueryBuilder.quoteIfNeeded(column);
    }
}
