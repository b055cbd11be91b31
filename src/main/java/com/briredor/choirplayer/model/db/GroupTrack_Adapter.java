/*
 * Maps GroupTrack objects to and from the `GroupTrack` SQLite table for DBFlow. It supplies the
 * table's create and insert SQL, binds model fields into ContentValues or prepared statements, and
 * fills a model back from a Cursor. There are two insert shapes. The plain insert leaves out `id`
 * so that AUTOINCREMENT assigns it, and updateAutoIncrement then writes that key back onto the
 * model. The compiled insert puts `id` at position 1 and shifts the text columns by one. Column
 * properties come from GroupTrack_Table, and a row's identity is its `id` alone.
 */
package com.briredor.choirplayer.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import c.d.a.a.f.a.a.a_2;
import c.d.a.a.f.a.a.d;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class GroupTrack_Adapter extends ModelAdapter<GroupTrack> {
  public GroupTrack_Adapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  // Untyped entry point; delegates to the typed binding.
  public void bindToInsertValues(ContentValues values, Model model) {
    // The cast throws ClassCastException if a Model of another class is passed in.
    bindToInsertValues(values, (GroupTrack) model);
  }

  // Untyped entry point; delegates to the typed binding.
  public void bindToStatement(DatabaseStatement statement, Model model) {
    bindToStatement(statement, (GroupTrack) model);
  }

  @Override
  public final d[] getAllColumnProperties() {
    return GroupTrack_Table.getAllColumnProperties();
  }

  @Override
  public final Class<GroupTrack> getModelClass() {
    return GroupTrack.class;
  }

  @Override
  public final a_2 getProperty(String columnName) {
    return GroupTrack_Table.getProperty(columnName);
  }

  @Override
  public final void bindToContentValues(ContentValues values, GroupTrack model) {
    // Unlike bindToInsertValues, this includes the key, so the values describe the whole row, key
    // included.
    values.put(GroupTrack_Table.id.a(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GroupTrack model, int start) {
    // Placeholders are numbered from start + 1. With start 0 they fill the two ? of
    // getInsertStatementQuery; with start 1, from bindToStatement, they fill positions 2 and 3
    // after `id`. A null field is bound as SQL NULL rather than skipped, so every placeholder
    // always gets a value.
    String trackProductId = model.trackProductId;
    if (trackProductId != null) {
      statement.bindString(start + 1, trackProductId);
    } else {
      statement.bindNull(start + 1);
    }
    String groupPortalId = model.groupPortalId;
    if (groupPortalId != null) {
      statement.bindString(start + 2, groupPortalId);
    } else {
      statement.bindNull(start + 2);
    }
  }

  @Override
  public final String getInsertStatementQuery() {
    // `id` is omitted so SQLite generates it.
    return "INSERT INTO `GroupTrack`(`trackProductId`,`groupPortalId`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `GroupTrack`(`id`,`trackProductId`,`groupPortalId`) VALUES (?,?,?)";
  }

  public final void bindToInsertValues(ContentValues values,
      GroupTrack model) {
    // Each column always gets a key, even when the field is null, so the row is written with an
    // explicit NULL instead of leaving the column out.
    if (model.trackProductId != null) {
      values.put(GroupTrack_Table.trackProductId.a(), model.trackProductId);
    } else {
      values.putNull(GroupTrack_Table.trackProductId.a());
    }
    if (model.groupPortalId != null) {
      values.put(GroupTrack_Table.groupPortalId.a(), model.groupPortalId);
    } else {
      values.putNull(GroupTrack_Table.groupPortalId.a());
    }
  }

  @Override
  public final String getTableName() {
    return "`GroupTrack`";
  }

  public final void bindToStatement(DatabaseStatement statement, GroupTrack model) {
    // `id` takes position 1, and start 1 puts trackProductId at 2 and groupPortalId at 3, matching
    // the column order of getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final boolean exists(GroupTrack object, DatabaseWrapper wrapper) {
    // The && short-circuits: an id of 0 or less answers false without a query. 0 is also what
    // loadFromCursor sets when `id` is absent. Otherwise the method counts the rows with that id.
    return object.id > 0 && new Select(Method.count()).from(GroupTrack.class).where(getPrimaryConditionClause(object)).count(wrapper) > 0;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op on a database that already has the table; both text columns
    // accept NULL.
    return "CREATE TABLE IF NOT EXISTS `GroupTrack`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`trackProductId` TEXT,`groupPortalId` TEXT);";
  }

  @Override
  public final Number getAutoIncrementingId(GroupTrack model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(GroupTrack model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(GroupTrack_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, GroupTrack model) {
    // getColumnIndex gives -1 when the cursor's projection lacks the column. An absent or NULL
    // column resets the field to 0 or null, so a reused model does not keep the values of an
    // earlier row.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_trackProductId = cursor.getColumnIndex("trackProductId");
    if (index_trackProductId != -1 && !cursor.isNull(index_trackProductId)) {
      model.trackProductId = cursor.getString(index_trackProductId);
    } else {
      model.trackProductId = null;
    }
    int index_groupPortalId = cursor.getColumnIndex("groupPortalId");
    if (index_groupPortalId != -1 && !cursor.isNull(index_groupPortalId)) {
      model.groupPortalId = cursor.getString(index_groupPortalId);
    } else {
      model.groupPortalId = null;
    }
  }

  @Override
  public final GroupTrack newInstance() {
    return new GroupTrack();
  }

  @Override
  public final void updateAutoIncrement(GroupTrack model, Number id) {
    // Storing the generated key makes exists and getPrimaryConditionClause refer to the newly
    // inserted row.
    model.id = id.longValue();
  }
}
