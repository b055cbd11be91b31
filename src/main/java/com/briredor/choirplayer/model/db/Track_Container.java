/*
 * Maps Track rows between SQLite and the wrapper argument each method receives, which the code
 * reads and writes one column name at a time. Writes go through bindToStatement or
 * bindToContentValues: each adds the id itself, then hands the other sixteen columns to
 * bindToInsertStatement or bindToInsertValues. Reads go through loadFromCursor into the wrapper,
 * and toModel then copies the wrapper into a new Track. exists and getPrimaryConditionClause both
 * identify a row by id alone. The column order used here has to match the placeholder order of the
 * statement being bound.
 */
package com.briredor.choirplayer.model.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.Model;

/**
 * Adapter tied to Track through getModelClass and the `Track` table name; apart from the columnMap
 * filled in the constructor, every method works only on the arguments it is given.
 */
public final class Track_Container extends ModelContainerAdapter<Track> {
   /**
    * Registers all seventeen columns with their Java types. The TYPE constants mark id, skillLevel
    * and the two flags as primitive long, int and boolean, and every other column is a String.
    * Only databaseDefinition is passed on to the superclass.
    */
   public Track_Container(DatabaseHolder holderDefinition, DatabaseDefinition databaseDefinition) {
      super(databaseDefinition);
      this.columnMap.put("id", Long.TYPE);
      this.columnMap.put("updatedDate", String.class);
      this.columnMap.put("title", String.class);
      this.columnMap.put("artist", String.class);
      this.columnMap.put("decade", String.class);
      this.columnMap.put("key", String.class);
      this.columnMap.put("skillLevel", Integer.TYPE);
      this.columnMap.put("sampleURL", String.class);
      this.columnMap.put("description", String.class);
      this.columnMap.put("productID", String.class);
      this.columnMap.put("genre", String.class);
      this.columnMap.put("partURL", String.class);
      this.columnMap.put("band", String.class);
      this.columnMap.put("group", String.class);
      this.columnMap.put("subGroup", String.class);
      this.columnMap.put("shouldDownload", Boolean.TYPE);
      this.columnMap.put("isOwned", Boolean.TYPE);
   }

   /**
    * Takes the plain Model type, casts it to the typed wrapper and hands off to the typed overload
    * below, so a model of any other class fails with ClassCastException.
    */
   public void bindToInsertValues(ContentValues values, Model model) {
      this.bindToInsertValues(values, (com.raizlabs.android.dbflow.structure.b.c_2)model);
   }

   /**
    * Casts in the same way as the overload above, then binds the full row with id at index 1.
    */
   public void bindToStatement(DatabaseStatement statement, Model model) {
      this.bindToStatement(statement, (com.raizlabs.android.dbflow.structure.b.c_2)model);
   }

   @Override
   public final void bindToContentValues(ContentValues contentValues, com.raizlabs.android.dbflow.structure.b.c_2<Track, ?> model) {
      // Unlike bindToInsertValues alone, this puts id in first, so the ContentValues end up
      // holding all seventeen columns; the call that follows adds the remaining sixteen.
      contentValues.put(Track_Table.id.a(), Long.valueOf(model.d("id")));
      this.bindToInsertValues(contentValues, model);
   }

   @Override
   public final void bindToInsertStatement(DatabaseStatement statement, com.raizlabs.android.dbflow.structure.b.c_2<Track, ?> model, int start) {
      // Each string column binds at start plus its fixed position, and a null result binds SQL
      // NULL instead of a string. With start 0, updatedDate lands at index 1 and isOwned at 16;
      // with the start of 1 that bindToStatement passes, they land at 2 and 17.
      String value = model.a("updatedDate");
      if(value != null) {
         statement.bindString(start + 1, value);
      } else {
         statement.bindNull(start + 1);
      }

      value = model.a("title");
      if(value != null) {
         statement.bindString(start + 2, value);
      } else {
         statement.bindNull(start + 2);
      }

      value = model.a("artist");
      if(value != null) {
         statement.bindString(start + 3, value);
      } else {
         statement.bindNull(start + 3);
      }

      value = model.a("decade");
      if(value != null) {
         statement.bindString(start + 4, value);
      } else {
         statement.bindNull(start + 4);
      }

      value = model.a("key");
      if(value != null) {
         statement.bindString(start + 5, value);
      } else {
         statement.bindNull(start + 5);
      }

      // skillLevel has no null branch: it is always bound as a long at offset 6, between key and
      // sampleURL.
      statement.bindLong(start + 6, model.b("skillLevel"));
      value = model.a("sampleURL");
      if(value != null) {
         statement.bindString(start + 7, value);
      } else {
         statement.bindNull(start + 7);
      }

      value = model.a("description");
      if(value != null) {
         statement.bindString(start + 8, value);
      } else {
         statement.bindNull(start + 8);
      }

      value = model.a("productID");
      if(value != null) {
         statement.bindString(start + 9, value);
      } else {
         statement.bindNull(start + 9);
      }

      value = model.a("genre");
      if(value != null) {
         statement.bindString(start + 10, value);
      } else {
         statement.bindNull(start + 10);
      }

      value = model.a("partURL");
      if(value != null) {
         statement.bindString(start + 11, value);
      } else {
         statement.bindNull(start + 11);
      }

      value = model.a("band");
      if(value != null) {
         statement.bindString(start + 12, value);
      } else {
         statement.bindNull(start + 12);
      }

      value = model.a("group");
      if(value != null) {
         statement.bindString(start + 13, value);
      } else {
         statement.bindNull(start + 13);
      }

      value = model.a("subGroup");
      if(value != null) {
         statement.bindString(start + 14, value);
      } else {
         statement.bindNull(start + 14);
      }

      // The two flags are bound as 1 or 0, the integer form in which SQLite keeps booleans;
      // loadFromCursor reads them back with getInt.
      statement.bindLong(start + 15, model.c("shouldDownload")?1L:0L);
      statement.bindLong(start + 16, model.c("isOwned")?1L:0L);
   }

   /**
    * Fills ContentValues for the sixteen non-id columns, keyed by each Track_Table property's a()
    * result. A null string goes in through putNull, so its key is still present with a null value
    * rather than being left out.
    */
   public final void bindToInsertValues(ContentValues values, com.raizlabs.android.dbflow.structure.b.c_2<Track, ?> model) {
      String value = model.a("updatedDate");
      if(value != null) {
         values.put(Track_Table.updatedDate.a(), value);
      } else {
         values.putNull(Track_Table.updatedDate.a());
      }

      value = model.a("title");
      if(value != null) {
         values.put(Track_Table.title.a(), value);
      } else {
         values.putNull(Track_Table.title.a());
      }

      value = model.a("artist");
      if(value != null) {
         values.put(Track_Table.artist.a(), value);
      } else {
         values.putNull(Track_Table.artist.a());
      }

      value = model.a("decade");
      if(value != null) {
         values.put(Track_Table.decade.a(), value);
      } else {
         values.putNull(Track_Table.decade.a());
      }

      value = model.a("key");
      if(value != null) {
         values.put(Track_Table.key.a(), value);
      } else {
         values.putNull(Track_Table.key.a());
      }

      // skillLevel and both flags are always written. On this path the flags go in as Boolean
      // objects, not as the 1/0 longs the statement path binds.
      values.put(Track_Table.skillLevel.a(), Integer.valueOf(model.b("skillLevel")));
      value = model.a("sampleURL");
      if(value != null) {
         values.put(Track_Table.sampleURL.a(), value);
      } else {
         values.putNull(Track_Table.sampleURL.a());
      }

      value = model.a("description");
      if(value != null) {
         values.put(Track_Table.description.a(), value);
      } else {
         values.putNull(Track_Table.description.a());
      }

      value = model.a("productID");
      if(value != null) {
         values.put(Track_Table.productID.a(), value);
      } else {
         values.putNull(Track_Table.productID.a());
      }

      value = model.a("genre");
      if(value != null) {
         values.put(Track_Table.genre.a(), value);
      } else {
         values.putNull(Track_Table.genre.a());
      }

      value = model.a("partURL");
      if(value != null) {
         values.put(Track_Table.partURL.a(), value);
      } else {
         values.putNull(Track_Table.partURL.a());
      }

      value = model.a("band");
      if(value != null) {
         values.put(Track_Table.band.a(), value);
      } else {
         values.putNull(Track_Table.band.a());
      }

      value = model.a("group");
      if(value != null) {
         values.put(Track_Table.group.a(), value);
      } else {
         values.putNull(Track_Table.group.a());
      }

      value = model.a("subGroup");
      if(value != null) {
         values.put(Track_Table.subGroup.a(), value);
      } else {
         values.putNull(Track_Table.subGroup.a());
      }

      values.put(Track_Table.shouldDownload.a(), Boolean.valueOf(model.c("shouldDownload")));
      values.put(Track_Table.isOwned.a(), Boolean.valueOf(model.c("isOwned")));
   }

   /**
    * Full-row binding: id takes index 1, and because start is 1 the other sixteen columns follow
    * at indexes 2 through 17, the order used in columnMap.
    */
   public final void bindToStatement(DatabaseStatement statement, com.raizlabs.android.dbflow.structure.b.c_2<Track, ?> model) {
      statement.bindLong(1, model.d("id"));
      this.bindToInsertStatement(statement, model, 1);
   }

   @Override
   public final boolean exists(com.raizlabs.android.dbflow.structure.b.c_2<Track, ?> model, DatabaseWrapper wrapper) {
      boolean exists;
      // An id of zero or below is answered false without a query, so a Track still holding id 0
      // never reaches the database. A positive id runs SELECT COUNT over Track, filtered by the
      // same id equality that getPrimaryConditionClause builds, and the row exists when that count
      // is above zero.
      if(model.d("id") > 0L) {
         exists = (new Select(Method.count())).from(Track.class).where(this.getPrimaryConditionClause(model)).count(wrapper) > 0L;
      } else {
         exists = false;
      }

      return exists;
   }

   @Override
   public final Class<Track> getModelClass() {
      return Track.class;
   }

   @Override
   public final ConditionGroup getPrimaryConditionClause(com.raizlabs.android.dbflow.structure.b.c_2<Track, ?> model) {
      // The primary key is id alone, so the clause is a single equality on the wrapper's id value;
      // exists uses it to count the matching row.
      ConditionGroup clause = ConditionGroup.clause();
      clause.and(Track_Table.id.eq(model.d("id")));
      return clause;
   }

   @Override
   public final String getTableName() {
      // The name is returned already wrapped in backticks, the same quoting that
      // Track_Table.getProperty matches on.
      return "`Track`";
   }

   @Override
   public final void loadFromCursor(Cursor cursor, com.raizlabs.android.dbflow.structure.b.c_2<Track, ?> wrapper) {
      // Each column is looked up by name, so the cursor's column order does not matter and a
      // projection may leave a column out, in which case getColumnIndex returns -1. A missing
      // column or a NULL cell goes to the wrapper's f call with only the name, so no cursor getter
      // is ever called on a NULL cell.
      int columnIndex = cursor.getColumnIndex("id");
      long idValue;
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         idValue = cursor.getLong(columnIndex);
         wrapper.a("id", Long.valueOf(idValue));
      } else {
         wrapper.f("id");
      }

      columnIndex = cursor.getColumnIndex("updatedDate");
      String stringValue;
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("updatedDate", stringValue);
      } else {
         wrapper.f("updatedDate");
      }

      columnIndex = cursor.getColumnIndex("title");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("title", stringValue);
      } else {
         wrapper.f("title");
      }

      columnIndex = cursor.getColumnIndex("artist");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("artist", stringValue);
      } else {
         wrapper.f("artist");
      }

      columnIndex = cursor.getColumnIndex("decade");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("decade", stringValue);
      } else {
         wrapper.f("decade");
      }

      columnIndex = cursor.getColumnIndex("key");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("key", stringValue);
      } else {
         wrapper.f("key");
      }

      columnIndex = cursor.getColumnIndex("skillLevel");
      // skillLevel is boxed as an Integer before it is handed on; the same variable is reused for
      // the two flags further down.
      Integer intValue;
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         intValue = Integer.valueOf(cursor.getInt(columnIndex));
         wrapper.a("skillLevel", intValue);
      } else {
         wrapper.f("skillLevel");
      }

      columnIndex = cursor.getColumnIndex("sampleURL");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("sampleURL", stringValue);
      } else {
         wrapper.f("sampleURL");
      }

      columnIndex = cursor.getColumnIndex("description");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("description", stringValue);
      } else {
         wrapper.f("description");
      }

      columnIndex = cursor.getColumnIndex("productID");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("productID", stringValue);
      } else {
         wrapper.f("productID");
      }

      columnIndex = cursor.getColumnIndex("genre");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("genre", stringValue);
      } else {
         wrapper.f("genre");
      }

      columnIndex = cursor.getColumnIndex("partURL");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("partURL", stringValue);
      } else {
         wrapper.f("partURL");
      }

      columnIndex = cursor.getColumnIndex("band");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("band", stringValue);
      } else {
         wrapper.f("band");
      }

      columnIndex = cursor.getColumnIndex("group");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("group", stringValue);
      } else {
         wrapper.f("group");
      }

      columnIndex = cursor.getColumnIndex("subGroup");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         stringValue = cursor.getString(columnIndex);
         wrapper.a("subGroup", stringValue);
      } else {
         wrapper.f("subGroup");
      }

      // shouldDownload and isOwned are read as integers, matching the 1/0 that
      // bindToInsertStatement writes; they are not turned into Boolean at this step.
      columnIndex = cursor.getColumnIndex("shouldDownload");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         intValue = Integer.valueOf(cursor.getInt(columnIndex));
         wrapper.a("shouldDownload", intValue);
      } else {
         wrapper.f("shouldDownload");
      }

      columnIndex = cursor.getColumnIndex("isOwned");
      if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
         intValue = Integer.valueOf(cursor.getInt(columnIndex));
         wrapper.a("isOwned", intValue);
      } else {
         wrapper.f("isOwned");
      }

   }

   @Override
   public final com.raizlabs.android.dbflow.structure.b.b_2<Track> toForeignKeyContainer(Track model) {
      // Builds a container for Track that holds only the id taken directly from model.id, which is
      // the sole key getPrimaryConditionClause uses for a row.
      com.raizlabs.android.dbflow.structure.b.b_2 foreignKeyContainer = new com.raizlabs.android.dbflow.structure.b.b_2<>(Track.class);
      foreignKeyContainer.a(Track_Table.id, Long.valueOf(model.id));
      return foreignKeyContainer;
   }

   @Override
   public final Track toModel(com.raizlabs.android.dbflow.structure.b.c_2<Track, ?> wrapper) {
      // Creates a new Track and copies all seventeen columns out of the wrapper by name. These
      // names must match the ones used in loadFromCursor and columnMap, because the wrapper is
      // keyed by these strings.
      Track track = new Track();
      track.id = wrapper.d("id");
      track.updatedDate = wrapper.a("updatedDate");
      track.title = wrapper.a("title");
      track.artist = wrapper.a("artist");
      track.decade = wrapper.a("decade");
      track.key = wrapper.a("key");
      track.skillLevel = wrapper.b("skillLevel");
      track.sampleURL = wrapper.a("sampleURL");
      track.description = wrapper.a("description");
      track.productID = wrapper.a("productID");
      track.genre = wrapper.a("genre");
      track.partURL = wrapper.a("partURL");
      track.band = wrapper.a("band");
      track.group = wrapper.a("group");
      track.subGroup = wrapper.a("subGroup");
      track.shouldDownload = wrapper.c("shouldDownload");
      track.isOwned = wrapper.c("isOwned");
      return track;
   }
}
