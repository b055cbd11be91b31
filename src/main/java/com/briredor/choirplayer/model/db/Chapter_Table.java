/*
 * Declares one DBFlow property per Chapter column and lets the adapter and queries look them up by
 * name. getAllColumnProperties returns them in table order, and PROPERTY_CONVERTER sends name
 * lookups through getProperty.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.c_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.f;
import c.d.a.a.f.a.a.h;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public final class Chapter_Table {

    public static final f id = new f(Chapter.class, "id");
    public static final f track_id = new f(Chapter.class, "track_id");
    public static final h<String> name = new h<>(Chapter.class, "name");
    public static final c_2 startTime = new c_2(Chapter.class, "startTime");
    public static final c_2 endTime = new c_2(Chapter.class, "endTime");

    public static final a_2 PROPERTY_CONVERTER = new a_2() {
        public d fromName(String columnName) {
            return getProperty(columnName);
        }
    };

    /**
     * Builds a new array on each call, in the column order the insert queries use.
     */
    public static d[] getAllColumnProperties() {
        return new d[]{id, track_id, name, startTime, endTime};
    }

    public static c.d.a.a.f.a.a.a_2 getProperty(String columnName) {
        // quoteIfNeeded adds backticks, so startTime and `startTime` both match; any other name,
        // including a column of another table, throws IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`": {
                return id;
            }
            case "`track_id`": {
                return track_id;
            }
            case "`name`": {
                return name;
            }
            case "`startTime`": {
                return startTime;
            }
            case "`endTime`": {
                return endTime;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}
