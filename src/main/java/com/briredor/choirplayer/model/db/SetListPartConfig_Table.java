/*
 * Holds one static property object per SetListPartConfig column and resolves a column name back to
 * its property. SetListPartConfig_Adapter delegates getAllColumnProperties and getProperty to this
 * class.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.e;
import c.d.a.a.f.a.a.f;
import c.d.a.a.f.a.a.h;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

public final class SetListPartConfig_Table {

  /**
   * Sends name lookups through getProperty, so unknown names throw the same
   * IllegalArgumentException.
   */
  public static final a_2 PROPERTY_CONVERTER = new a_2() {
    public d fromName(String name) {
      return getProperty(name);
    }

  };
  public static final f id
          = new f(SetListPartConfig.class, "id");

  public static final e part
          = new e(SetListPartConfig.class, "part");

  public static final e volume
          = new e(SetListPartConfig.class, "volume");

  public static final h<Boolean> mute
          = new h<>(SetListPartConfig.class, "mute");

  public static final h<Boolean> solo
          = new h<>(SetListPartConfig.class, "solo");

  public static final f setListEntry_id
          = new f(SetListPartConfig.class, "setListEntry_id");

  public static final d[] getAllColumnProperties() {
    return new d[]{ id, part, volume, mute, solo, setListEntry_id };
  }

  /**
   * The name is first passed through QueryBuilder.quoteIfNeeded, so both "part" and "`part`" match
   * the backticked case labels. Any name outside the six columns throws IllegalArgumentException.
   */
  public static c.d.a.a.f.a.a.a_2 getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return id;
      case "`part`":
        return part;
      case "`volume`":
        return volume;
      case "`mute`":
        return mute;
      case "`solo`":
        return solo;
      case "`setListEntry_id`":
        return setListEntry_id;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
