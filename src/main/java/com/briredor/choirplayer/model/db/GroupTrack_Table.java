/*
 * Holds one static property object per `GroupTrack` column and resolves column names to them;
 * GroupTrack_Adapter delegates its column listing and name lookup here.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.f;
import c.d.a.a.f.a.a.h;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public final class GroupTrack_Table {
  /**
   * Routes converter lookups through getProperty, so unknown names fail with the same exception.
   */
  public static final a_2 PROPERTY_CONVERTER = new a_2() {
    public d fromName(String name) {
      return GroupTrack_Table.getProperty(name);
    }
  };

  public static final f id = new f(GroupTrack.class, "id");

  public static final h<String> trackProductId = new h<>(GroupTrack.class, "trackProductId");

  public static final h<String> groupPortalId = new h<>(GroupTrack.class, "groupPortalId");

  public static final d[] getAllColumnProperties() {
    // Builds a new array on each call, in the column order of the compiled insert.
    return new d[]{id,trackProductId,groupPortalId};
  }

  public static c.d.a.a.f.a.a.a_2 getProperty(String columnName) {
    // quoteIfNeeded lets both quoted and bare names match the backticked cases: "groupPortalId"
    // becomes "`groupPortalId`".
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`trackProductId`": {
        return trackProductId;
      }
      case "`groupPortalId`": {
        return groupPortalId;
      }
      default: {
        // A misspelled name, or a column of another table, ends here.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
