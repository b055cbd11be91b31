// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: ForeignKeyContainer,
// the reference a model holds to a row of another table (its "id"). d() and c() load that row
// from the database, once.
package com.raizlabs.android.dbflow.structure.b;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.HashMap;

public class b_2<T> extends e<T> {
    private T model;

    public b_2(Class<T> table) {
        super(table);
    }

    @SuppressWarnings("unchecked")
    public b_2(a_2 container) {
        super(container.table, new HashMap<>(container.data));
    }

    /** Puts a value under the property's column name. */
    public void a(c.d.a.a.f.a.a.d property, Object value) {
        String query = property.getQuery().replace("`", "");
        a(query.substring(query.lastIndexOf('.') + 1), value);
    }

    public T d() {
        if (model == null) {
            // Looks the row up by the id column only, where DBFlow's ForeignKeyContainer uses the
            // table's primary-key clause.
            model = SQLite.select().from(table).where(new Condition("`id`", "=", d("id"))).querySingle();
        }
        return model;
    }

    public T c() {
        return d();
    }
}
