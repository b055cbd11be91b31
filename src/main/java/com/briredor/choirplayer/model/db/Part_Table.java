/*
 * Declares one static column property per Part column, in table order, and resolves a column name
 * to its property. Part_Adapter uses these properties as ContentValues keys and in the id
 * condition, so the properties, the switch and the CREATE TABLE columns must stay in step.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.f;
import c.d.a.a.f.a.a.h;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public final class Part_Table {

  public static final f id = new f(Part.class, "id");

  public static final f track_id = new f(Part.class, "track_id");

  public static final h<String> name = new h<String>(Part.class, "name");

  public static final h<String> file = new h<String>(Part.class, "file");

  public static final h<Boolean> isHighlight = new h<Boolean>(Part.class, "isHighlight");

  public static final h<Boolean> isClick = new h<Boolean>(Part.class, "isClick");

  public static final h<Boolean> isCount = new h<Boolean>(Part.class, "isCount");

  public static final h<Boolean> isClick2 = new h<Boolean>(Part.class, "isClick2");

  public static final h<Boolean> isIntro = new h<Boolean>(Part.class, "isIntro");

  public static final h<Boolean> isVoxCue = new h<Boolean>(Part.class, "isVoxCue");

  /**
   * Routes name-based lookups through getProperty, so an unknown name throws here just as it does
   * there.
   */
  public static final a_2 PROPERTY_CONVERTER = new a_2() {
    @Override
    public d fromName(String columnName) {
      return getProperty(columnName);
    }
  };

  public static final d[] getAllColumnProperties() {
    // Returns a new array on each call, in the same order as the CREATE TABLE columns.
    return new d[]{id, track_id, name, file, isHighlight, isClick, isCount, isClick2, isIntro, isVoxCue};
  }

  public static c.d.a.a.f.a.a.a_2 getProperty(String columnName) {
    // Names are quoted first, so both "id" and "`id`" reach the "`id`" case.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`track_id`": {
        return track_id;
      }
      case "`name`": {
        return name;
      }
      case "`file`": {
        return file;
      }
      case "`isHighlight`": {
        return isHighlight;
      }
      case "`isClick`": {
        return isClick;
      }
      case "`isCount`": {
        return isCount;
      }
      case "`isClick2`": {
        return isClick2;
      }
      case "`isIntro`": {
        return isIntro;
      }
      case "`isVoxCue`": {
        return isVoxCue;
      }
      default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
