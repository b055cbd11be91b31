/*
 * Lists the column properties of the Performance table and resolves a column name to its property.
 * PROPERTY_CONVERTER delegates fromName to getProperty. Names are quoted before the switch, so
 * plain and backticked forms match, and an unknown name throws IllegalArgumentException.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.f;
import c.d.a.a.f.a.a.h;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.Date;

public final class Performance_Table {
  public static final a_2 PROPERTY_CONVERTER = new a_2() {
    public d fromName(String name) {
      return getProperty(name);
    }
  };

  public static final d[] getAllColumnProperties() {
    // A new four-element array is built on each call, so callers can change it without touching
    // the static fields.
    return new d[]{id, name, date, track_id};
  }

  public static final f id = new f(Performance.class, "id");

  public static final h<String> name = new h<>(Performance.class, "name");

  public static final h<Date> date = new h<>(Performance.class, "date");

  public static final f track_id = new f(Performance.class, "track_id");

  public static c.d.a.a.f.a.a.a_2 getProperty(String columnId) {
    switch (QueryBuilder.quoteIfNeeded(columnId)) {
      case "`id`":
        return id;
      case "`name`":
        return name;
      case "`date`":
        return date;
      case "`track_id`":
        return track_id;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
