/*
 * Moves Recording objects between their fields and the Recording table for a DBFlow ModelAdapter.
 * The constructor fetches a Date converter from the DatabaseHolder, and both the write binders and
 * loadFromCursor use it, so dates pass through it as Long values in an INTEGER column. Writes bind
 * the id first through bindToStatement or bindToContentValues, then the six other columns in the
 * order of the insert queries. Reads reset most absent or NULL columns to defaults, and the track
 * is kept as a foreign-key container built from its id.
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

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.b.e;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

public final class Recording_Adapter extends ModelAdapter<Recording> {
  private final DateConverter global_typeConverterDateConverter;

  public Recording_Adapter(DatabaseHolder holder,
      DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder must return a DateConverter for Date; any other converter type makes this cast
    // throw ClassCastException during construction.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Recording> getModelClass() {
    return Recording.class;
  }

  @Override
  public final String getTableName() {
    return "`Recording`";
  }

  @Override
  public final d[] getAllColumnProperties() {
    return Recording_Table.getAllColumnProperties();
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Recording`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`part` INTEGER,"
    + "`path` TEXT,`date` INTEGER,`offset` INTEGER,"
    + "`originalPitch` REAL,`track_id` INTEGER, FOREIGN KEY(`track_id`) REFERENCES "
    + FlowManager.getTableName(Track.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Six placeholders without id; bindToInsertStatement with start 0 fills indexes 1 to 6 in this
    // column order.
    return "INSERT INTO `Recording`(`part`,`path`,`date`,`offset`,`originalPitch`,`track_id`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final void updateAutoIncrement(Recording model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Seven placeholders: id at index 1, then the same six columns shifted by start 1 to indexes 2
    // to 7.
    return "INSERT INTO `Recording`(`id`,`part`,`path`,`date`,`offset`,`originalPitch`,`track_id`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, Recording model,
      int start) {
    sqLiteStatement.bindLong(start + 1, model.part);
    String pendingvalue = model.path;
    if (pendingvalue != null) {
      sqLiteStatement.bindString(start + 2, pendingvalue);
    } else {
      sqLiteStatement.bindNull(start + 2);
    }
    // A null date is bound as NULL without calling the converter; otherwise the converter's Long
    // result is bound.
    Long pendingvalue1 = model.date != null ? global_typeConverterDateConverter.getDBValue(model.date) : null;
    if (pendingvalue1 != null) {
      sqLiteStatement.bindLong(start + 3, pendingvalue1.longValue());
    } else {
      sqLiteStatement.bindNull(start + 3);
    }
    sqLiteStatement.bindLong(start + 4, model.offset);
    sqLiteStatement.bindDouble(start + 5, model.originalPitch);
    // A null track container binds NULL at start + 6.
    e pendingvalue2 = model.track;
    if (pendingvalue2 != null) {
      sqLiteStatement.bindLong(start + 6, pendingvalue2.d("id"));
    } else {
      sqLiteStatement.bindNull(start + 6);
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Recording model) {
    contentValues.put(Recording_Table.part.a(), model.part);
    if (model.path != null) {
      contentValues.put(Recording_Table.path.a(), model.path);
    } else {
      contentValues.putNull(Recording_Table.path.a());
    }
    Long pendingvalue1 = model.date != null ? global_typeConverterDateConverter.getDBValue(model.date) : null;
    if (pendingvalue1 != null) {
      contentValues.put(Recording_Table.date.a(), pendingvalue1);
    } else {
      contentValues.putNull(Recording_Table.date.a());
    }
    contentValues.put(Recording_Table.offset.a(), model.offset);
    contentValues.put(Recording_Table.originalPitch.a(), model.originalPitch);
    if (model.track != null) {
      contentValues.put(Recording_Table.track_id.a(), model.track.d("id"));
    } else {
      // This branch uses the literal quoted column name, while the other null branches take the
      // name from Recording_Table.
      contentValues.putNull("`track_id`");
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, Recording model) {
    // id must be bound first, since the delegate fills indexes 2 to 7 relative to start 1.
    sqLiteStatement.bindLong(1, model.id);
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Recording model) {
    contentValues.put(Recording_Table.id.a(), model.id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final boolean exists(Recording model, DatabaseWrapper db) {
    // An id of 0 or less counts as unsaved without a query; otherwise one COUNT query on the id
    // clause decides.
    return model.id > 0 && new Select(Method.count()).from(Recording.class)
    .where(getPrimaryConditionClause(model)).count(db) > 0;
  }

  @Override
  public final Number getAutoIncrementingId(Recording model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Recording model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Recording_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final a_2 getProperty(String columnName) {
    return Recording_Table.getProperty(columnName);
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Recording model) {
    // Each column is looked up by name, so a cursor holding only some columns still loads. Missing
    // or NULL numbers become 0 and missing strings or dates become null.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_part = cursor.getColumnIndex("part");
    if (index_part != -1 && !cursor.isNull(index_part)) {
      model.part = cursor.getInt(index_part);
    } else {
      model.part = 0;
    }
    int index_path = cursor.getColumnIndex("path");
    if (index_path != -1 && !cursor.isNull(index_path)) {
      model.path = cursor.getString(index_path);
    } else {
      model.path = null;
    }
    int index_date = cursor.getColumnIndex("date");
    if (index_date != -1 && !cursor.isNull(index_date)) {
      // The stored Long is turned back into a Date by the same converter that wrote it.
      model.date = global_typeConverterDateConverter.getModelValue(Long.valueOf(cursor.getLong(index_date)));
    } else {
      model.date = null;
    }
    int index_offset = cursor.getColumnIndex("offset");
    if (index_offset != -1 && !cursor.isNull(index_offset)) {
      model.offset = cursor.getInt(index_offset);
    } else {
      model.offset = 0;
    }
    int index_originalPitch = cursor.getColumnIndex("originalPitch");
    if (index_originalPitch != -1 && !cursor.isNull(index_originalPitch)) {
      model.originalPitch = cursor.getDouble(index_originalPitch);
    } else {
      model.originalPitch = 0;
    }
    int index_track_id = cursor.getColumnIndex("track_id");
    // Unlike the other columns, a missing or NULL track_id leaves model.track untouched, so a
    // reused model keeps its previous container.
    if (index_track_id != -1 && !cursor.isNull(index_track_id)) {
      // A new container for Track is created for each row, with the cursor's track_id passed under
      // the key "id". No Track query runs here.
      model.track = new com.raizlabs.android.dbflow.structure.b.b_2<>((Class<Track>)Track.class);
      ((com.raizlabs.android.dbflow.structure.b.b_2<Track>)model.track).a("id", cursor.getLong(index_track_id));
    }
  }
}
