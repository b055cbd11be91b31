/*
 * Names the five SetListEntry columns as typed properties and maps column names back to them for
 * the adapters.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.e;
import c.d.a.a.f.a.a.f;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public final class SetListEntry_Table {
    public static final f id = new f(SetListEntry.class, "id");
    /**
     * order, the only int field, is the one column built with e; the four id columns use f.
     */
    public static final e order = new e(SetListEntry.class, "order");
    public static final f track_id = new f(SetListEntry.class, "track_id");
    public static final f performance_id = new f(SetListEntry.class, "performance_id");
    public static final f setList_id = new f(SetListEntry.class, "setList_id");

    /**
     * Returns a new array on each call, in the column order of the CREATE TABLE statement.
     */
    public static final d[] getAllColumnProperties() {
        return new d[]{id, order, track_id, performance_id, setList_id};
    }

    /**
     * The name is quoted first, so both id and `id` match; any other name, including another
     * table's column, throws IllegalArgumentException.
     */
    public static c.d.a.a.f.a.a.a_2 getProperty(String columnName) {
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return id;
            case "`order`":
                return order;
            case "`track_id`":
                return track_id;
            case "`performance_id`":
                return performance_id;
            case "`setList_id`":
                return setList_id;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Name lookups go through getProperty and so share its quoting and its exception.
     */
    public static final a_2 PROPERTY_CONVERTER = new a_2() {
        public d fromName(String name) {
            return SetListEntry_Table.getProperty(name);
        }
    };
}
