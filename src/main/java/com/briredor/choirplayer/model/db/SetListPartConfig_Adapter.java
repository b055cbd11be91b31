/*
 * Maps SetListPartConfig objects to and from the SetListPartConfig table for DBFlow. It binds
 * fields into prepared statements or ContentValues for writes, reads them back from a Cursor, and
 * supplies the table's SQL. Binding uses one fixed column order (part, volume, mute, solo,
 * setListEntry_id), which must match the column lists in both insert queries. The id slot is
 * placed in front only for the full statement. A model whose id is zero or less is treated as not
 * yet stored, and updateAutoIncrement writes back the key the database assigns.
 */
package com.briredor.choirplayer.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import c.d.a.a.f.a.a.a_2;
import c.d.a.a.f.a.a.d;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.b.e;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class SetListPartConfig_Adapter extends ModelAdapter<SetListPartConfig> {


  /**
   * The holder argument is not used; only the database definition is passed to the superclass.
   */
  public SetListPartConfig_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {

    super(databaseDefinition_);
  }

  @Override
  public final Class<SetListPartConfig> getModelClass() {
    return SetListPartConfig.class;
  }

  @Override
  public final String getTableName() {
    return "`SetListPartConfig`";
  }

  @Override
  public final d[] getAllColumnProperties() {
    return SetListPartConfig_Table.getAllColumnProperties();
  }

  @Override
  public final a_2 getProperty(String columnName) {
    return SetListPartConfig_Table.getProperty(columnName);
  }

  /**
   * Fills five placeholders after the offset start. For the insert query start is 0, so part goes
   * to index 1 and setListEntry_id to index 5. bindToStatement passes 1, so the same fields land
   * at 2 through 6 behind id. Booleans are stored as 1 or 0.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SetListPartConfig model, int start) {
    statement.bindLong(start + 1, model.part);
    statement.bindLong(start + 2, model.volume);
    statement.bindLong(start + 3, model.mute ? 1L : 0L);
    statement.bindLong(start + 4, model.solo ? 1L : 0L);
    // When there is no related entry, SQL NULL is bound so the foreign-key column stays empty
    // instead of holding zero. Otherwise the value bound is what d returns for "id" on the entry.
    e _setListEntry = model.setListEntry;
    if(_setListEntry != null) {
      statement.bindLong(start + 5, _setListEntry.d("id"));
    } else {
      statement.bindNull(start + 5);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, SetListPartConfig model) {
    // Index 1 is the id column of getCompiledStatementQuery, and the remaining fields follow at
    // offset 1.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final Number getAutoIncrementingId(SetListPartConfig model) {
    return model.id;
  }

  @Override
  public final void updateAutoIncrement(SetListPartConfig model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final boolean exists(SetListPartConfig model, DatabaseWrapper wrapper) {
    // Returns false at once for an id of zero or below, so a model that was never stored triggers
    // no query. Otherwise it counts rows matching the id and reports true when there is at least
    // one.
    return model.id > 0 && new Select(Method.count(new d[] {
    })).from(SetListPartConfig.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(SetListPartConfig model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(SetListPartConfig_Table.id.eq(model.id));
    return clause;
  }

  /**
   * Uses the same field order and 1/0 boolean encoding as bindToInsertStatement, but keyed by
   * column name for ContentValues writes. id is left out here and added only by
   * bindToContentValues.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, SetListPartConfig model) {

    values.put(SetListPartConfig_Table.part.a(), model.part);
    values.put(SetListPartConfig_Table.volume.a(), model.volume);
    values.put(SetListPartConfig_Table.mute.a(), model.mute ? 1 : 0);
    values.put(SetListPartConfig_Table.solo.a(), model.solo ? 1 : 0);
    if(model.setListEntry != null) {
      values.put(SetListPartConfig_Table.setListEntry_id.a(), model.setListEntry.d("id"));
    } else {
      values.putNull("`setListEntry_id`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, SetListPartConfig model) {
    values.put(SetListPartConfig_Table.id.a(), model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Each column is looked up by name. A column missing from the cursor (index -1) or holding NULL
   * falls back to 0 or false, so a partial projection still yields a usable model. mute and solo
   * read as true only when the stored value is exactly 1; any other integer gives false.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, SetListPartConfig model) {
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_part = cursor.getColumnIndex("part");
    if(index_part != -1 && !cursor.isNull(index_part)) {
      model.part = cursor.getInt(index_part);
    } else {
      model.part = 0;
    }
    int index_volume = cursor.getColumnIndex("volume");
    if(index_volume != -1 && !cursor.isNull(index_volume)) {
      model.volume = cursor.getInt(index_volume);
    } else {
      model.volume = 0;
    }
    int index_mute = cursor.getColumnIndex("mute");
    if(index_mute != -1 && !cursor.isNull(index_mute)) {
      model.mute = cursor.getInt(index_mute) == 1;
    } else {
      model.mute = false;
    }
    int index_solo = cursor.getColumnIndex("solo");
    if(index_solo != -1 && !cursor.isNull(index_solo)) {
      model.solo = cursor.getInt(index_solo) == 1;
    } else {
      model.solo = false;
    }

    // Unlike the other fields, a missing or NULL setListEntry_id leaves model.setListEntry as it
    // was instead of clearing it. When present, the column value is handed to a b_2 object created
    // for SetListEntry under "id", and that object becomes model.setListEntry.
    int index_setListEntry_id = cursor.getColumnIndex("setListEntry_id");
    if(index_setListEntry_id != -1 && !cursor.isNull(index_setListEntry_id)) {
      com.raizlabs.android.dbflow.structure.b.b_2 foreignKey_setListEntry_id = new com.raizlabs.android.dbflow.structure.b.b_2<SetListEntry>(SetListEntry.class);
      foreignKey_setListEntry_id.a("id", cursor.getLong(index_setListEntry_id));
      model.setListEntry = foreignKey_setListEntry_id;
    }
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table's name is fetched from FlowManager each time this is called. NO ACTION
    // on update and delete means that changing or removing a SetListEntry row does not cascade to
    // these rows.
    return "CREATE TABLE IF NOT EXISTS `SetListPartConfig`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`part` INTEGER,`volume` INTEGER,`mute` INTEGER,`solo` INTEGER,`setListEntry_id` INTEGER, FOREIGN KEY(`setListEntry_id`) REFERENCES " + FlowManager.getTableName(SetListEntry.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so SQLite's AUTOINCREMENT picks it. The five placeholders line up with
    // bindToInsertStatement called with start 0.
    return "INSERT INTO `SetListPartConfig`(`part`,`volume`,`mute`,`solo`,`setListEntry_id`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Has six placeholders: id first, then the same five as the insert query, matching the layout
    // of bindToStatement.
    return "INSERT INTO `SetListPartConfig`(`id`,`part`,`volume`,`mute`,`solo`,`setListEntry_id`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final SetListPartConfig newInstance() {
    return new SetListPartConfig();
  }
}
