/*
 * Maps Group objects to and from the `Group` SQLite table for DBFlow. It provides the create and
 * insert SQL, binds the three text fields into ContentValues or prepared statements, and reads
 * them back from a Cursor. The plain insert leaves `id` to AUTOINCREMENT, and updateAutoIncrement
 * copies the generated key onto the model. The compiled insert binds `id` first and shifts
 * portalId, logoUrl and name to positions 2 to 4. Lookups go through Group_Table, and a row is
 * identified by `id` alone.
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

public final class Group_Adapter extends ModelAdapter<Group> {
  public Group_Adapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  // Untyped entry point; delegates to the typed binding.
  public void bindToInsertValues(ContentValues values, Model model) {
    // The cast throws ClassCastException for a Model of any other class.
    bindToInsertValues(values, (Group) model);
  }

  // Untyped entry point; delegates to the typed binding.
  public void bindToStatement(DatabaseStatement statement, Model model) {
    bindToStatement(statement, (Group) model);
  }

  @Override
  public final d[] getAllColumnProperties() {
    return Group_Table.getAllColumnProperties();
  }

  @Override
  public final Class<Group> getModelClass() {
    return Group.class;
  }

  @Override
  public final a_2 getProperty(String columnName) {
    return Group_Table.getProperty(columnName);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Group model) {
    // The key goes in first, then the same three columns that bindToInsertValues writes.
    values.put(Group_Table.id.a(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Group model, int start) {
    // Positions are start + 1 to start + 3, in the order portalId, logoUrl, name. Start 0 fits
    // getInsertStatementQuery, and start 1 fits the compiled query after `id`. A null field binds
    // as SQL NULL, so no placeholder is left unset.
    String portalId = model.portalId;
    if (portalId != null) {
      statement.bindString(start + 1, portalId);
    } else {
      statement.bindNull(start + 1);
    }
    String logoUrl = model.logoUrl;
    if (logoUrl != null) {
      statement.bindString(start + 2, logoUrl);
    } else {
      statement.bindNull(start + 2);
    }
    String name = model.name;
    if (name != null) {
      statement.bindString(start + 3, name);
    } else {
      statement.bindNull(start + 3);
    }
  }

  @Override
  public final String getInsertStatementQuery() {
    // `id` is left out so SQLite assigns it.
    return "INSERT INTO `Group`(`portalId`,`logoUrl`,`name`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Group`(`id`,`portalId`,`logoUrl`,`name`) VALUES (?,?,?,?)";
  }

  public final void bindToInsertValues(ContentValues values,
      Group model) {
    // Every column is given a key even when null, writing an explicit NULL instead of dropping the
    // column.
    if (model.portalId != null) {
      values.put(Group_Table.portalId.a(), model.portalId);
    } else {
      values.putNull(Group_Table.portalId.a());
    }
    if (model.logoUrl != null) {
      values.put(Group_Table.logoUrl.a(), model.logoUrl);
    } else {
      values.putNull(Group_Table.logoUrl.a());
    }
    if (model.name != null) {
      values.put(Group_Table.name.a(), model.name);
    } else {
      values.putNull(Group_Table.name.a());
    }
  }

  @Override
  public final String getTableName() {
    return "`Group`";
  }

  public final void bindToStatement(DatabaseStatement statement, Group model) {
    // `id` at 1, then start 1 puts portalId at 2, logoUrl at 3 and name at 4.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final boolean exists(Group object, DatabaseWrapper wrapper) {
    // An id of 0 or less returns false without touching the database; otherwise the rows with this
    // id are counted.
    return object.id > 0 && new Select(Method.count()).from(Group.class).where(getPrimaryConditionClause(object)).count(wrapper) > 0;
  }

  @Override
  public final String getCreationQuery() {
    // The backticks are required because GROUP is an SQL keyword, and an unquoted table name would
    // not parse. IF NOT EXISTS makes a repeated call harmless.
    return "CREATE TABLE IF NOT EXISTS `Group`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`portalId` TEXT,`logoUrl` TEXT,`name` TEXT);";
  }

  @Override
  public final Number getAutoIncrementingId(Group model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Group model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only `id` enters the condition; portalId and name play no part in identity.
    clause.and(Group_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Group model) {
    // A column missing from the projection (index -1) or holding NULL resets the field to 0 or
    // null, so a reused Group does not keep earlier values.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_portalId = cursor.getColumnIndex("portalId");
    if (index_portalId != -1 && !cursor.isNull(index_portalId)) {
      model.portalId = cursor.getString(index_portalId);
    } else {
      model.portalId = null;
    }
    int index_logoUrl = cursor.getColumnIndex("logoUrl");
    if (index_logoUrl != -1 && !cursor.isNull(index_logoUrl)) {
      model.logoUrl = cursor.getString(index_logoUrl);
    } else {
      model.logoUrl = null;
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }
  }

  @Override
  public final Group newInstance() {
    return new Group();
  }

  @Override
  public final void updateAutoIncrement(Group model, Number id) {
    // Copies the generated key back, so exists and getPrimaryConditionClause then match the
    // inserted row.
    model.id = id.longValue();
  }
}
