/*
 * Holds the column properties of the Performance_Recording join table and maps column names back
 * to them for its adapter. getProperty quotes the name first, so "_id" and "`_id`" both resolve,
 * and any other name throws IllegalArgumentException.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.f;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public final class Performance_Recording_Table {
  public static final a_2 PROPERTY_CONVERTER = new a_2() {
    public d fromName(String name) {
      return getProperty(name);
    }
  };

  public static final d[] getAllColumnProperties() {
    // Returns a fresh array on each call, in the same column order as the CREATE TABLE statement.
    return new d[]{_id, recording_id, performance_id};
  }

  public static final f _id = new f(Performance_Recording.class, "_id");

  public static final f recording_id = new f(Performance_Recording.class, "recording_id");

  public static final f performance_id = new f(Performance_Recording.class, "performance_id");

  public static c.d.a.a.f.a.a.a_2 getProperty(String columnId) {
    switch (QueryBuilder.quoteIfNeeded(columnId)) {
      case "`_id`":
        return _id;
      case "`recording_id`":
        return recording_id;
      case "`performance_id`":
        return performance_id;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
