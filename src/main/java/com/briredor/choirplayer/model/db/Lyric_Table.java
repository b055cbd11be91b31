/*
 * Declares one static property object per `Lyric` column and resolves column names to them.
 * Lyric_Adapter delegates its column listing and name lookups here.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.c_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.f;
import c.d.a.a.f.a.a.h;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public final class Lyric_Table {
  public static final a_2 PROPERTY_CONVERTER = new a_2() {
    // Name lookups pass through getProperty, so unknown names throw the same exception.
    public d fromName(String name) {
      return Lyric_Table.getProperty(name);
    }
  };

  public static final f id = new f(Lyric.class, "id");

  public static final c_2 showTime = new c_2(Lyric.class, "showTime");

  public static final h<String> lyric = new h<>(Lyric.class, "lyric");

  /**
   * The foreign-key column uses the same property class as `id`.
   */
  public static final f track_id = new f(Lyric.class, "track_id");

  public static final d[] getAllColumnProperties() {
    // Built anew on each call, in the column order of the compiled insert.
    return new d[]{id,showTime,lyric,track_id};
  }

  public static c.d.a.a.f.a.a.a_2 getProperty(String columnName) {
    // A bare name gains backticks before matching: "track_id" becomes "`track_id`".
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`showTime`": {
        return showTime;
      }
      case "`lyric`": {
        return lyric;
      }
      case "`track_id`": {
        return track_id;
      }
      default: {
        // Reached for names outside this table, such as a Track column.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
