/*
 * Maps Lyric objects to the `Lyric` table for DBFlow: create and insert SQL, statement and
 * ContentValues binding, and loading from a Cursor. showTime is stored as REAL and the lyric as
 * TEXT. The track link goes into `track_id`, taken from the model's container under the name "id".
 * On load, a new container is built that holds only that id, so no Track row is read here. As in
 * the other adapters, the plain insert lets AUTOINCREMENT choose `id`, and the compiled insert
 * binds it first.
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
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class Lyric_Adapter extends ModelAdapter<Lyric> {
  public Lyric_Adapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  // Untyped entry point; delegates to the typed binding.
  public void bindToInsertValues(ContentValues values, Model model) {
    // Throws ClassCastException if the Model is not a Lyric.
    bindToInsertValues(values, (Lyric) model);
  }

  // Untyped entry point; delegates to the typed binding.
  public void bindToStatement(DatabaseStatement statement, Model model) {
    bindToStatement(statement, (Lyric) model);
  }

  @Override
  public final d[] getAllColumnProperties() {
    return Lyric_Table.getAllColumnProperties();
  }

  @Override
  public final Class<Lyric> getModelClass() {
    return Lyric.class;
  }

  @Override
  public final a_2 getProperty(String columnName) {
    return Lyric_Table.getProperty(columnName);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Lyric model) {
    values.put(Lyric_Table.id.a(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Lyric model, int start) {
    // The float showTime is widened to double for the REAL column. Positions run start + 1 to
    // start + 3 for showTime, lyric and track_id. A null text or a null container binds NULL.
    statement.bindDouble(start + 1, model.showTime);
    String lyric = model.lyric;
    if (lyric != null) {
      statement.bindString(start + 2, lyric);
    } else {
      statement.bindNull(start + 2);
    }
    e track = model.track;
    if (track != null) {
      // The track key is looked up in the container under the name "id".
      statement.bindLong(start + 3, track.d("id"));
    } else {
      statement.bindNull(start + 3);
    }
  }

  @Override
  public final String getInsertStatementQuery() {
    // `id` is absent here so SQLite generates it.
    return "INSERT INTO `Lyric`(`showTime`,`lyric`,`track_id`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Lyric`(`id`,`showTime`,`lyric`,`track_id`) VALUES (?,?,?,?)";
  }

  public final void bindToInsertValues(ContentValues values,
      Lyric model) {
    // showTime is always written, even at 0. The lyric text and track key get explicit NULLs when
    // missing.
    values.put(Lyric_Table.showTime.a(), model.showTime);
    if (model.lyric != null) {
      values.put(Lyric_Table.lyric.a(), model.lyric);
    } else {
      values.putNull(Lyric_Table.lyric.a());
    }
    if (model.track != null) {
      values.put(Lyric_Table.track_id.a(), model.track.d("id"));
    } else {
      values.putNull("`track_id`");
    }
  }

  @Override
  public final String getTableName() {
    return "`Lyric`";
  }

  public final void bindToStatement(DatabaseStatement statement, Lyric model) {
    // `id` at 1, then start 1 places showTime, lyric and track_id at 2, 3 and 4.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final boolean exists(Lyric object, DatabaseWrapper wrapper) {
    // Ids of 0 or less return false at once; otherwise the rows with this id are counted.
    return object.id > 0 && new Select(Method.count()).from(Lyric.class).where(getPrimaryConditionClause(object)).count(wrapper) > 0;
  }

  @Override
  public final String getCreationQuery() {
    // Track's table name is fetched from FlowManager when the query is built rather than written
    // literally. This adds `track_id` as a foreign key to that table's `id` column.
    return "CREATE TABLE IF NOT EXISTS `Lyric`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`showTime` REAL,`lyric` TEXT,`track_id` INTEGER, FOREIGN KEY(`track_id`) REFERENCES "+ FlowManager.getTableName(Track.class)+ "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final Number getAutoIncrementingId(Lyric model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Lyric model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Identity is `id` alone; the track link does not take part.
    clause.and(Lyric_Table.id.eq(model.id));
    return clause;
  }

  @Override
  public final void loadFromCursor(Cursor cursor, Lyric model) {
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_showTime = cursor.getColumnIndex("showTime");
    if (index_showTime != -1 && !cursor.isNull(index_showTime)) {
      // A missing or NULL showTime becomes 0, not null, since the field is a primitive float.
      model.showTime = cursor.getFloat(index_showTime);
    } else {
      model.showTime = 0;
    }
    int index_lyric = cursor.getColumnIndex("lyric");
    if (index_lyric != -1 && !cursor.isNull(index_lyric)) {
      model.lyric = cursor.getString(index_lyric);
    } else {
      model.lyric = null;
    }
    int index_track_id = cursor.getColumnIndex("track_id");
    // Unlike the other columns there is no else branch. A missing or NULL track_id leaves
    // model.track as it was.
    if (index_track_id != -1 && !cursor.isNull(index_track_id)) {
      // Each loaded row gets its own container, holding just the key under "id".
      com.raizlabs.android.dbflow.structure.b.b_2<Track> f_track = new com.raizlabs.android.dbflow.structure.b.b_2<Track>(Track.class);
      f_track.a("id", cursor.getLong(index_track_id));
      model.track = f_track;
    }
  }

  @Override
  public final Lyric newInstance() {
    return new Lyric();
  }

  @Override
  public final void updateAutoIncrement(Lyric model, Number id) {
    // The generated key is copied back, so exists and getPrimaryConditionClause match the new row.
    model.id = id.longValue();
  }
}
