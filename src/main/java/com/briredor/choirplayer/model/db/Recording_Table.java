/*
 * Defines one static property per Recording column and maps a column name to the matching
 * property. The adapter uses these for getProperty and for its ContentValues column names. Names
 * pass through QueryBuilder.quoteIfNeeded before matching, so "part" and "`part`" find the same
 * property, and an unknown name throws IllegalArgumentException. PROPERTY_CONVERTER exposes the
 * same lookup through fromName.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.b_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.e;
import c.d.a.a.f.a.a.f;
import c.d.a.a.f.a.a.h;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.Date;

public final class Recording_Table {
  public static final a_2 PROPERTY_CONVERTER = new a_2() {
    public d fromName(String name) {
      return getProperty(name);
    }
  };

  public static final d[] getAllColumnProperties() {
    // A new seven-element array is built on each call, in the column order of the CREATE TABLE
    // statement.
    return new d[]{id, part, path, date, offset, originalPitch, track_id};
  }

  public static final f id = new f(Recording.class, "id");

  public static final e part = new e(Recording.class, "part");

  public static final h<String> path = new h<>(Recording.class, "path");

  public static final h<Date> date = new h<>(Recording.class, "date");

  public static final e offset = new e(Recording.class, "offset");

  public static final b_2 originalPitch = new b_2(Recording.class, "originalPitch");

  public static final f track_id = new f(Recording.class, "track_id");

  public static c.d.a.a.f.a.a.a_2 getProperty(String columnId) {
    switch (QueryBuilder.quoteIfNeeded(columnId)) {
      case "`id`":
        return id;
      case "`part`":
        return part;
      case "`path`":
        return path;
      case "`date`":
        return date;
      case "`offset`":
        return offset;
      case "`originalPitch`":
        return originalPitch;
      case "`track_id`":
        return track_id;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
