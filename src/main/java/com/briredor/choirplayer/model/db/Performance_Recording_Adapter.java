/*
 * Maps Performance_Recording join rows, which link a recording to a performance, to and from their
 * SQLite table for a DBFlow ModelAdapter. Writes go through bindToStatement or
 * bindToContentValues. These put the auto-increment _id first and then delegate to the insert
 * binders, so parameter positions match getCompiledStatementQuery rather than
 * getInsertStatementQuery. Reads go through loadFromCursor, which rebuilds the Recording and
 * Performance references by querying their tables. exists and getPrimaryConditionClause both key
 * on _id, which updateAutoIncrement fills after an insert.
 */
package com.briredor.choirplayer.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import c.d.a.a.f.a.a.a_2;
import c.d.a.a.f.a.a.d;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class Performance_Recording_Adapter extends ModelAdapter<Performance_Recording> {
  public Performance_Recording_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Performance_Recording> getModelClass() {
    return Performance_Recording.class;
  }

  @Override
  public final String getTableName() {
    return "`Performance_Recording`";
  }

  @Override
  public final d[] getAllColumnProperties() {
    return Performance_Recording_Table.getAllColumnProperties();
  }

  @Override
  public final String getCreationQuery() {
    // Both foreign keys declare NO ACTION for update and delete, so no cascade runs. The
    // referenced table names come from FlowManager each time the query is built.
    return "CREATE TABLE IF NOT EXISTS `Performance_Recording`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,"
    + "`recording_id` INTEGER,`performance_id` INTEGER, FOREIGN KEY(`recording_id`) REFERENCES "
    + FlowManager.getTableName(Recording.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`performance_id`) REFERENCES "
    + FlowManager.getTableName(Performance.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getInsertStatementQuery() {
    // _id is left out so SQLite assigns it; bindToInsertStatement with start 0 fills these two
    // placeholders.
    return "INSERT INTO `Performance_Recording`(`recording_id`,`performance_id`) VALUES (?,?)";
  }

  @Override
  public final void updateAutoIncrement(Performance_Recording model, Number id) {
    // Receives the row id produced by an insert; until this runs the model keeps _id 0, and exists
    // reports false for it.
    model._id = id.longValue();
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Three placeholders: bindToStatement binds _id at index 1, and start 1 shifts the two
    // references to indexes 2 and 3.
    return "INSERT INTO `Performance_Recording`(`_id`,`recording_id`,`performance_id`) VALUES (?,?,?)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      Performance_Recording model, int start) {
      // Only the referenced ids are stored, and a null reference becomes SQL NULL rather than 0.
      // With start 0 the recording id lands at index 1; with start 1 it lands at index 2.
      if (model.recording != null) {
          sqLiteStatement.bindLong(start + 1, model.recording.id);
      } else {
          sqLiteStatement.bindNull(start + 1);
      }
      if (model.performance != null) {
          sqLiteStatement.bindLong(start + 2, model.performance.id);
      } else {
          sqLiteStatement.bindNull(start + 2);
      }
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues,
      Performance_Recording model) {
    if (model.recording != null) {
      contentValues.put(Performance_Recording_Table.recording_id.a(), model.recording.id);
    } else {
      // The null branches use literal quoted column names, while the non-null branches take them
      // from Performance_Recording_Table, so a rename must change both.
      contentValues.putNull("`recording_id`");
    }
    if (model.performance != null) {
      contentValues.put(Performance_Recording_Table.performance_id.a(), model.performance.id);
    } else {
      contentValues.putNull("`performance_id`");
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement,
      Performance_Recording model) {
    // _id must be bound before delegating, because the delegate fills indexes 2 and 3 relative to
    // start 1.
    sqLiteStatement.bindLong(1, model._id);
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      Performance_Recording model) {
    contentValues.put(Performance_Recording_Table._id.a(), model._id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final Performance_Recording newInstance() {
    return new Performance_Recording();
  }

  @Override
  public final boolean exists(Performance_Recording model, DatabaseWrapper db) {
    // A model whose _id is 0 or negative counts as unsaved without any query; otherwise it counts
    // rows matching the _id clause.
    return model._id > 0 && new Select(Method.count()).from(Performance_Recording.class)
    .where(getPrimaryConditionClause(model)).count(db) > 0;
  }

  @Override
  public final Number getAutoIncrementingId(Performance_Recording model) {
    return model._id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Performance_Recording model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Performance_Recording_Table._id.eq(model._id));
    return clause;
  }

  @Override
  public final a_2 getProperty(String columnName) {
    return Performance_Recording_Table.getProperty(columnName);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Performance_Recording model) {
    // An absent or NULL _id loads as 0, which exists then treats as unsaved.
    int index_id = cursor.getColumnIndex("_id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model._id = cursor.getLong(index_id);
    } else {
      model._id = 0;
    }
    int index_recording = cursor.getColumnIndex("recording_id");
    // Each non-null key costs one extra query per row. When the column is absent or NULL, the
    // field is set to null, as _id is reset.
    if (index_recording != -1 && !cursor.isNull(index_recording)) {
      Where recordingQuery =
          new Select().from(Recording.class).where();
      recordingQuery.and(Recording_Table.id.eq(cursor.getLong(index_recording)));
      // If no Recording row has that id, querySingle yields null and the field stays null.
      model.recording = (Recording) recordingQuery.querySingle();
    } else {
      model.recording = null;
    }

    int index_performance = cursor.getColumnIndex("performance_id");
    if (index_performance != -1 && !cursor.isNull(index_performance)) {
      Where performanceQuery = new Select().from(Performance.class).where();
      performanceQuery.and(Performance_Table.id.eq(cursor.getLong(index_performance)));
      model.performance = (Performance) performanceQuery.querySingle();
    } else {
      model.performance = null;
    }
  }
}
