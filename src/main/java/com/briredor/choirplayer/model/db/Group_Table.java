/*
 * Declares one static property object per `Group` column and maps column names to them for
 * Group_Adapter.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.f;
import c.d.a.a.f.a.a.h;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public final class Group_Table {
  /**
   * Sends name lookups to getProperty, so unknown names throw there too.
   */
  public static final a_2 PROPERTY_CONVERTER = new a_2() {
    public d fromName(String name) {
      return Group_Table.getProperty(name);
    }
  };

  public static final f id = new f(Group.class, "id");

  public static final h<String> portalId = new h<>(Group.class, "portalId");

  public static final h<String> logoUrl = new h<>(Group.class, "logoUrl");

  public static final h<String> name = new h<>(Group.class, "name");

  public static final d[] getAllColumnProperties() {
    // A fresh array on each call, ordered as the compiled insert's columns.
    return new d[]{id,portalId,logoUrl,name};
  }

  public static c.d.a.a.f.a.a.a_2 getProperty(String columnName) {
    // Bare names are wrapped in backticks before matching: "logoUrl" becomes "`logoUrl`", and an
    // already quoted name is expected to pass as is.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`portalId`": {
        return portalId;
      }
      case "`logoUrl`": {
        return logoUrl;
      }
      case "`name`": {
        return name;
      }
      default: {
        // Reached for any name not in this table, including columns of another table.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
