/*
 * Maps SetList rows to and from the SetList table and extends each write and delete to the list's
 * entries. Name, author and the creation Date are bound in that order after an optional leading
 * id, with nulls written as SQL NULL. The Date is turned into a long by the DateConverter taken
 * from the holder. Every insert, save, update and delete override first applies the same operation
 * to each BaseModel in getEntries(), then runs the superclass operation on the list itself. The
 * delete overrides also set entries to null before removing the list row.
 */
package com.briredor.choirplayer.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import c.d.a.a.f.a.a.a_2;
import c.d.a.a.f.a.a.d;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

public final class SetList_Adapter extends ModelAdapter<SetList> {

  /**
   * Fetched once in the constructor from the holder for Date.class and used by both binding paths
   * and loadFromCursor. The cast throws ClassCastException if the holder returns a converter of
   * another type.
   */
  private final DateConverter dateConverter;

  public SetList_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);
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
  public final d[] getAllColumnProperties() {
    return SetList_Table.getAllColumnProperties();
  }

  @Override
  public final a_2 getProperty(String columnName) {
    return SetList_Table.getProperty(columnName);
  }

  /**
   * Slots start+1 to start+3 carry name, author and created. start is 0 for the insert query and 1
   * when bindToStatement has put id first.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SetList model, int start) {
    if (model.name != null) {
      statement.bindString(start + 1, model.name);
    } else {
      statement.bindNull(start + 1);
    }

    if (model.author != null) {
      statement.bindString(start + 2, model.author);
    } else {
      statement.bindNull(start + 2);
    }

    // The null check comes before the converter call, so a missing date never reaches it. A null
    // result from the converter is also bound as NULL.
    Long dateCreated = model.created != null ? dateConverter.getDBValue(model.created) : null;
    if (dateCreated != null) {
      statement.bindLong(start + 3, dateCreated.longValue());
    } else {
      statement.bindNull(start + 3);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, SetList model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final Number getAutoIncrementingId(SetList model) {
    return model.id;
  }

  @Override
  public final void updateAutoIncrement(SetList model, Number id) {
    model.id = id.longValue();
  }

  /**
   * Returns false without a query when id is zero or negative; otherwise it counts rows with this
   * id.
   */
  @Override
  public final boolean exists(SetList model, DatabaseWrapper wrapper) {
    return model.id > 0 && new Select(Method.count(new d[] {
    })).from(SetList.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(SetList model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(SetList_Table.id.eq(model.id));
    return clause;
  }

  /**
   * Mirrors bindToInsertStatement for ContentValues. Absent fields are written as explicit NULLs,
   * so a ContentValues update clears those columns instead of keeping the old values.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, SetList model) {

    if (model.name != null) {
      values.put(SetList_Table.name.a(), model.name);
    } else {
      values.putNull(SetList_Table.name.a());
    }

    if (model.author != null) {
      values.put(SetList_Table.author.a(), model.author);
    } else {
      values.putNull(SetList_Table.author.a());
    }

    Long dateCreated = model.created != null ? dateConverter.getDBValue(model.created) : null;
    if (dateCreated != null) {
      values.put(SetList_Table.created.a(), dateCreated);
    } else {
      values.putNull(SetList_Table.created.a());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, SetList model) {
    values.put(SetList_Table.id.a(), model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Absent or NULL columns reset the field to 0 or null, so a model reused across rows carries
   * nothing over from an earlier row. created is rebuilt through the DateConverter from the stored
   * long.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, SetList model) {
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_name = cursor.getColumnIndex("name");
    if(index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }
    int index_author = cursor.getColumnIndex("author");
    if(index_author != -1 && !cursor.isNull(index_author)) {
      model.author = cursor.getString(index_author);
    } else {
      model.author = null;
    }
    int index_created = cursor.getColumnIndex("created");
    if(index_created != -1 && !cursor.isNull(index_created)) {
      model.created = dateConverter.getModelValue(cursor.getLong(index_created));
    } else {
      model.created = null;
    }
    // Called only after every column has been read; the returned value is discarded.
    model.getEntries();
  }

  @Override
  public final String getCreationQuery() {
    // created is stored as INTEGER, holding the long that the DateConverter produces.
    return "CREATE TABLE IF NOT EXISTS `SetList`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`author` TEXT,`created` INTEGER);";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `SetList`(`name`,`author`,`created`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SetList`(`id`,`name`,`author`,`created`) VALUES (?,?,?,?)";
  }

  @Override
  public final SetList newInstance() {
    return new SetList();
  }

  /**
   * Each entry is deleted before the list row. If getEntries() returns null, only the list is
   * deleted. entries is set to null before super.delete, so the model no longer refers to the
   * removed children.
   */
  @Override
  public final void delete(SetList model) {
    if (model.getEntries() != null) {
      for(BaseModel entry : model.getEntries()) {
        entry.delete();
      }
    }
    model.entries = null;
    super.delete(model);
  }
  /**
   * Entries are inserted before the list row. A null entry collection skips straight to inserting
   * the list.
   */
  @Override
  public final void insert(SetList model) {
    if (model.getEntries() != null) {
      for(BaseModel entry : model.getEntries()) {
        entry.insert();
      }
    }
    super.insert(model);
  }
  /**
   * Saves each entry first, then the list, following the same order as insert.
   */
  @Override
  public final void save(SetList model) {
    if (model.getEntries() != null) {
      for(BaseModel entry : model.getEntries()) {
        entry.save();
      }
    }
    super.save(model);
  }
  /**
   * Updates each entry first, then the list row.
   */
  @Override
  public final void update(SetList model) {
    if (model.getEntries() != null) {
      for(BaseModel entry : model.getEntries()) {
        entry.update();
      }
    }
    super.update(model);
  }
  /**
   * This and the following wrapper overloads pass the same DatabaseWrapper to every entry and to
   * the list. As a result, the whole cascade runs through the one wrapper the caller supplied.
   */
  @Override
  public final void insert(SetList model, DatabaseWrapper wrapper) {
    if (model.getEntries() != null) {
      for(BaseModel entry : model.getEntries()) {
        entry.insert(wrapper);
      }
    }
    super.insert(model, wrapper);
  }
  @Override
  public final void save(SetList model, DatabaseWrapper wrapper) {
    if (model.getEntries() != null) {
      for(BaseModel entry : model.getEntries()) {
        entry.save(wrapper);
      }
    }
    super.save(model, wrapper);
  }
  @Override
  public final void update(SetList model, DatabaseWrapper wrapper) {
    if (model.getEntries() != null) {
      for(BaseModel entry : model.getEntries()) {
        entry.update(wrapper);
      }
    }
    super.update(model, wrapper);
  }
  /**
   * Works like delete(SetList) but through the given wrapper. entries is cleared again after the
   * children are deleted and before the list row is removed.
   */
  @Override
  public final void delete(SetList model, DatabaseWrapper wrapper) {
    if (model.getEntries() != null) {
      for(BaseModel entry : model.getEntries()) {
        entry.delete(wrapper);
      }
    }
    model.entries = null;
    super.delete(model, wrapper);
  }
}
