/*
 * Holds static property objects for the four SetList columns (id, name, author, created) and
 * resolves column names to them. SetList_Adapter and SetList_Container both use these properties
 * in their queries.
 */
package com.briredor.choirplayer.model.db;

import c.d.a.a.e.a_2;
import c.d.a.a.f.a.a.d;
import c.d.a.a.f.a.a.f;
import c.d.a.a.f.a.a.h;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.Date;

public final class SetList_Table {

  /**
   * Sends name lookups through getProperty, sharing its quoting and its exception for unknown
   * names.
   */
  public static final a_2 PROPERTY_CONVERTER = new a_2() {
    public d fromName(String name) {
      return getProperty(name);
    }

  };
  public static final f id
          = new f(SetList.class, "id");

  public static final h<String> name
          = new h<>(SetList.class, "name");

  public static final h<String> author
          = new h<>(SetList.class, "author");

  public static final h<Date> created
          = new h<>(SetList.class, "created");

  public static final d[] getAllColumnProperties() {
    return new d[]{ id, name, author, created };
  }

  /**
   * The name is first passed through QueryBuilder.quoteIfNeeded, so "name" and "`name`" both
   * resolve. Any name outside the four columns throws IllegalArgumentException.
   */
  public static c.d.a.a.f.a.a.a_2 getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return id;
      case "`name`":
        return name;
      case "`author`":
        return author;
      case "`created`":
        return created;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
