/*
 * Maps Part objects to and from the Part SQLite table for DBFlow. It supplies the table name and
 * creation SQL, binds a Part's fields into insert statements and ContentValues, rebuilds a Part
 * from a cursor row, and identifies rows by their auto-increment id. The column order in the two
 * INSERT strings must match the bind positions in bindToInsertStatement, and the column names must
 * match those in Part_Table. Booleans travel as the integers 1 and 0, and a missing track or a
 * null string becomes SQL NULL.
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

public final class Part_Adapter extends ModelAdapter<Part> {

  public Part_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Part> getModelClass() {
    return Part.class;
  }

  @Override
  public final String getTableName() {
    return "`Part`";
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Marks id as assigned by SQLite; after an insert, the new key comes back through
    // updateAutoIncrement.
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    // The foreign key points at the id column of whatever table FlowManager names for Track, and
    // it takes no cascading action on update or delete.
    return "CREATE TABLE IF NOT EXISTS `Part`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`track_id` INTEGER,`name` TEXT,`file` TEXT,`isHighlight` INTEGER,`isClick` INTEGER,`isCount` INTEGER,`isClick2` INTEGER,`isIntro` INTEGER,`isVoxCue` INTEGER, FOREIGN KEY(`track_id`) REFERENCES " + FlowManager.getTableName(Track.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Part model, int start) {
    e track_id = model.track;
    if (track_id != null) {
      statement.bindLong(start + 1, track_id.d("id"));
    } else {
      statement.bindNull(start + 1);
    }
    String name = model.name;
    if (name != null) {
      statement.bindString(start + 2, name);
    } else {
      statement.bindNull(start + 2);
    }
    String file = model.file;
    if (file != null) {
      statement.bindString(start + 3, file);
    } else {
      statement.bindNull(start + 3);
    }
    // Each flag is stored as 1 or 0, and loadFromCursor later reads back true only for exactly 1.
    statement.bindLong(start + 4, model.isHighlight ? 1L : 0L);
    statement.bindLong(start + 5, model.isClick ? 1L : 0L);
    statement.bindLong(start + 6, model.isCount ? 1L : 0L);
    statement.bindLong(start + 7, model.isClick2 ? 1L : 0L);
    statement.bindLong(start + 8, model.isIntro ? 1L : 0L);
    statement.bindLong(start + 9, model.isVoxCue ? 1L : 0L);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Part model) {
    if (model.track != null) {
      values.put(Part_Table.track_id.a(), model.track.d("id"));
    } else {
      values.putNull("`track_id`");
    }
    if (model.name != null) {
      values.put(Part_Table.name.a(), model.name); 
    } else {
      values.putNull(Part_Table.name.a());
    }
    if (model.file != null) {
      values.put(Part_Table.file.a(), model.file); 
    } else {
      values.putNull(Part_Table.file.a());
    }
    values.put(Part_Table.isHighlight.a(), model.isHighlight ? 1 : 0);
    values.put(Part_Table.isClick.a(), model.isClick ? 1 : 0);
    values.put(Part_Table.isCount.a(), model.isCount ? 1 : 0);
    values.put(Part_Table.isClick2.a(), model.isClick2 ? 1 : 0);
    values.put(Part_Table.isIntro.a(), model.isIntro ? 1 : 0);
    values.put(Part_Table.isVoxCue.a(), model.isVoxCue ? 1 : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Part model) {
    values.put(Part_Table.id.a(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Part model) {
    // Matches getCompiledStatementQuery: id is parameter 1 and the other nine columns take
    // parameters 2 through 10.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final boolean exists(Part model, DatabaseWrapper wrapper) {
    // An id of 0 or less means the model was never saved, so no query runs; otherwise it counts
    // the rows whose id matches.
    return model.id > 0 && new Select(Method.count()).from(Part.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Part model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Part_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Part model) {
    // Each column is looked up by name. A cursor that lacks the column (index -1) or holds NULL
    // sets the field to 0, null or false.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_track_id = cursor.getColumnIndex("track_id");
    // A new container for Track is built and given the stored key under "id". When the column is
    // absent or NULL, the track field is left as it was instead of being cleared.
    if (index_track_id != -1 && !cursor.isNull(index_track_id)) {
      com.raizlabs.android.dbflow.structure.b.b_2<Track> track = new com.raizlabs.android.dbflow.structure.b.b_2<>(Track.class);
      track.a("id", cursor.getLong(index_track_id));
      model.track = track;
    }
    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }
    int index_file = cursor.getColumnIndex("file");
    if (index_file != -1 && !cursor.isNull(index_file)) {
      model.file = cursor.getString(index_file);
    } else {
      model.file = null;
    }
    int index_isHighlight = cursor.getColumnIndex("isHighlight");
    if (index_isHighlight != -1 && !cursor.isNull(index_isHighlight)) {
      // Only exactly 1 reads as true, so a stored 2 or -1 loads as false.
      model.isHighlight = cursor.getInt(index_isHighlight) == 1;
    } else {
      model.isHighlight = false;
    }
    int index_isClick = cursor.getColumnIndex("isClick");
    if (index_isClick != -1 && !cursor.isNull(index_isClick)) {
      model.isClick = cursor.getInt(index_isClick) == 1;
    } else {
      model.isClick = false;
    }
    int index_isCount = cursor.getColumnIndex("isCount");
    if (index_isCount != -1 && !cursor.isNull(index_isCount)) {
      model.isCount = cursor.getInt(index_isCount) == 1;
    } else {
      model.isCount = false;
    }
    int index_isClick2 = cursor.getColumnIndex("isClick2");
    if (index_isClick2 != -1 && !cursor.isNull(index_isClick2)) {
      model.isClick2 = cursor.getInt(index_isClick2) == 1;
    } else {
      model.isClick2 = false;
    }
    int index_isIntro = cursor.getColumnIndex("isIntro");
    if (index_isIntro != -1 && !cursor.isNull(index_isIntro)) {
      model.isIntro = cursor.getInt(index_isIntro) == 1;
    } else {
      model.isIntro = false;
    }
    int index_isVoxCue = cursor.getColumnIndex("isVoxCue");
    if (index_isVoxCue != -1 && !cursor.isNull(index_isVoxCue)) {
      model.isVoxCue = cursor.getInt(index_isVoxCue) == 1;
    } else {
      model.isVoxCue = false;
    }
  }

  @Override
  public final Number getAutoIncrementingId(Part model) {
    return model.id;
  }

  @Override
  public final void updateAutoIncrement(Part model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Inserts with an explicit id and pairs with bindToStatement; getInsertStatementQuery leaves
    // id out so SQLite assigns it.
    return "INSERT INTO `Part`(`id`,`track_id`,`name`,`file`,`isHighlight`,`isClick`,`isCount`,`isClick2`,`isIntro`,`isVoxCue`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Part`(`track_id`,`name`,`file`,`isHighlight`,`isClick`,`isCount`,`isClick2`,`isIntro`,`isVoxCue`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final Part newInstance() {
    return new Part();
  }

  @Override
  public final a_2 getProperty(String columnName) {
    // Column lookup is delegated to Part_Table, which throws for a name that is not in this table.
    return Part_Table.getProperty(columnName);
  }

  @Override
  public final d[] getAllColumnProperties() {
    return Part_Table.getAllColumnProperties();
  }
}
