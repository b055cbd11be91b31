/*
 * Holds one static property per column of the PerformancePartConfig table and resolves column
 * names to them; the adapter uses these for its primary key clause, its ContentValues keys and its
 * property lookups.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.e;
import c.d.a.a.f.a.a.f;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public final class PerformancePartConfig_Table {
    public static final e part = new e(PerformancePartConfig.class, "part");
    public static final f id = new f(PerformancePartConfig.class, "id");
    public static final e volume = new e(PerformancePartConfig.class, "volume");
    public static final f performance_id = new f(PerformancePartConfig.class, "performance_id");
    public static final a_2 PROPERTY_CONVERTER = new a_2() {
        public d fromName(String str) {
            return PerformancePartConfig_Table.getProperty(str);
        }
    };

    /**
     * The name is quoted first, so both id and `id` match. Any name that is not one of the four
     * columns throws IllegalArgumentException instead of returning null.
     */
    public static c.d.a.a.f.a.a.a_2 getProperty(String str) {
        String quotedName = QueryBuilder.quoteIfNeeded(str);
        switch (quotedName) {
            case "`id`":
                return id;
            case "`part`":
                return part;
            case "`volume`":
                return volume;
            case "`performance_id`":
                return performance_id;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public static final d[] getAllColumnProperties() {
        // Builds a new array on every call, in the order id, part, volume, performance_id.
        return new d[]{id, part, volume, performance_id};
    }
}
