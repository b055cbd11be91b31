/*
 * Provides the SetList table mapping for a container object keyed by column name, in place of a
 * SetList instance. columnMap records each column's Java type. The binding methods pass each
 * column name to the container and bind the result in the same name, author, created order used by
 * SetList_Adapter. loadFromCursor hands cursor values back to the container by the same names.
 * toModel builds a SetList from a container, and toForeignKeyContainer goes the other way but
 * carries only the id.
 */
package com.briredor.choirplayer.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

public final class SetList_Container extends ModelContainerAdapter<SetList> {

  private final DateConverter dateConverter;

  public SetList_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);
    // One entry per SetList column, in table order: id as primitive long, name and author as
    // String, created as Date.
    columnMap.put("id", long.class);
    columnMap.put("name", String.class);
    columnMap.put("author", String.class);
    columnMap.put("created", Date.class);
      dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<SetList> getModelClass() {
    return SetList.class;
  }

  @Override
  public final String getTableName() {
    return "`SetList`";
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(com.raizlabs.android.dbflow.structure.b.c_2<SetList, ?> container) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(SetList_Table.id.eq(container.d("id")));
    return clause;
  }

  /**
   * Slot layout is start+1 name, start+2 author, start+3 created, the same as
   * SetList_Adapter.bindToInsertStatement.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, com.raizlabs.android.dbflow.structure.b.c_2<SetList, ?> container, int start) {

    String _name = container.a("name");
    if (_name != null) {
      statement.bindString(start + 1, _name);
    } else {
      statement.bindNull(start + 1);
    }

    String _author = container.a("author");
    if (_author != null) {
      statement.bindString(start + 2, _author);
    } else {
      statement.bindNull(start + 2);
    }

    // Unlike the adapter, the value for "created" goes to getDBValue without a null check first. A
    // null result from the converter binds NULL.
    Long dateCreated = dateConverter.getDBValue((Date) container.getValue("created"));
    if (dateCreated != null) {
      statement.bindLong(start + 3, dateCreated.longValue());
    } else {
      statement.bindNull(start + 3);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, com.raizlabs.android.dbflow.structure.b.c_2<SetList, ?> container) {
    // Index 1 takes the container's "id" value, which moves the other fields to indexes 2 through
    // 4.
    statement.bindLong(1, container.d("id"));
    bindToInsertStatement(statement, container, 1);
  }

  @Override
  public final boolean exists(com.raizlabs.android.dbflow.structure.b.c_2<SetList, ?> container, DatabaseWrapper wrapper) {
    // A container whose "id" value is zero or less is reported as absent without running a query.
    return container.d("id") > 0 && new Select(Method.count(new c.d.a.a.f.a.a.d[] {
    })).from(SetList.class).where(getPrimaryConditionClause(container)).count(wrapper) > 0;
  }

  /**
   * Uses the same column order, null handling and date conversion as the statement binding, but
   * keyed by column name for ContentValues.
   */
  @Override
  public final void bindToInsertValues(ContentValues values,
    com.raizlabs.android.dbflow.structure.b.c_2<SetList, ?> container) {

    String _name = container.a("name");
    if (_name != null) {
      values.put(SetList_Table.name.a(), _name);
    } else {
      values.putNull(SetList_Table.name.a());
    }

    String _author = container.a("author");
    if (_author != null) {
      values.put(SetList_Table.author.a(), _author);
    } else {
      values.putNull(SetList_Table.author.a());
    }

    Long dateCreated = dateConverter.getDBValue((Date) container.getValue("created"));
    if (dateCreated != null) {
      values.put(SetList_Table.created.a(), dateCreated);
    } else {
      values.putNull(SetList_Table.created.a());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, com.raizlabs.android.dbflow.structure.b.c_2<SetList, ?> container) {
    values.put(SetList_Table.id.a(), container.d("id"));
    bindToInsertValues(values, container);
  }

  /**
   * For each column that is present and not NULL, the cursor value is passed to the container
   * under the column name; otherwise f is called with that name. created is first converted from
   * the stored long to a Date. Unlike SetList_Adapter.loadFromCursor, getEntries is not called
   * here.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, com.raizlabs.android.dbflow.structure.b.c_2<SetList, ?> container) {

    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      container.a("id", cursor.getLong(index_id));
    } else {
      container.f("id");
    }
    int index_name = cursor.getColumnIndex("name");
    if(index_name != -1 && !cursor.isNull(index_name)) {
      container.a("name", cursor.getString(index_name));
    } else {
      container.f("name");
    }
    int index_author = cursor.getColumnIndex("author");
    if(index_author != -1 && !cursor.isNull(index_author)) {
      container.a("author", cursor.getString(index_author));
    } else {
      container.f("author");
    }
    int index_created = cursor.getColumnIndex("created");
    if(index_created != -1 && !cursor.isNull(index_created)) {
      container.a("created", dateConverter.getModelValue(cursor.getLong(index_created)));
    } else {
      container.f("created");
    }
  }

  @Override
  public final com.raizlabs.android.dbflow.structure.b.b_2<SetList> toForeignKeyContainer(SetList model) {
    com.raizlabs.android.dbflow.structure.b.b_2 container = new com.raizlabs.android.dbflow.structure.b.b_2<>(SetList.class);
    container.a(SetList_Table.id, model.id);
    return container;
  }

  @Override
  public final SetList toModel(com.raizlabs.android.dbflow.structure.b.c_2<SetList, ?> container) {
    SetList model = new SetList();
    model.id = container.d("id");
    model.name = container.a("name");
    model.author = container.a("author");
    model.created = dateConverter.getModelValue(container.e("created"));
    return model;
  }
}
