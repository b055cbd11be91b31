/*
 * Names the Tracks database, sets its version to 30 and collects the migrations that bring older
 * schemas up to date. Each nested class overrides migrate and works only on the DatabaseWrapper it
 * is given. Most add columns through MigrationMethods.addColumnSafe, using table names taken from
 * FlowManager, and a few then backfill the new column with an UPDATE. The two Clear classes delete
 * rows from the Track, Lyric, Part and Chapter tables.
 */
package com.briredor.choirplayer.model.db;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.sql.SQLiteType;

import com.briredor.choirplayer.model.db.migration.LegacyBimmPlayerMigration;
import com.briredor.choirplayer.model.db.migration.MigrationMethods;
import com.briredor.choirplayer.util2.FeatureFlags;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class TracksDatabase {
   public static final String NAME = "TracksDatabase";
   private static final String TAG = "TracksDatabase";
   public static final int VERSION = 30;

   public static class AddDateToSetList extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         String setListTableName = FlowManager.getTableName(SetList.class);
         // SQLiteType.INTEGER.name() gives the enum constant's name, INTEGER, which is used as the
         // column type text; the other migrations use TEXT and REAL in the same way.
         MigrationMethods.addColumnSafe(database, setListTableName, "created", SQLiteType.INTEGER.name());
      }
   }

   public static class AddPerformanceIdToSetListEntry extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         String setListEntryTableName = FlowManager.getTableName(SetListEntry.class);
         MigrationMethods.addColumnSafe(database, setListEntryTableName, "performance_id", SQLiteType.INTEGER.name());
      }
   }

   public static class BimmPlayerMigration extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         // Delegates entirely to LegacyBimmPlayerMigration.migrateFromOldBimmPlayer with the same
         // database and does nothing else itself.
         LegacyBimmPlayerMigration.migrateFromOldBimmPlayer(database);
      }
   }

   public static class CleanInvalidSetListEntries extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         LegacyBimmPlayerMigration.clearInvalidSetListEntries(database);
      }
   }

   public static class AddMuteAndSoloToSetListPartConfig extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         String setListPartConfigTableName = FlowManager.getTableName(SetListPartConfig.class);
         MigrationMethods.addColumnSafe(database, setListPartConfigTableName, "mute", SQLiteType.INTEGER.name());
         MigrationMethods.addColumnSafe(database, setListPartConfigTableName, "solo", SQLiteType.INTEGER.name());
      }
   }

   public static class AddClick2IntroAndVoxToPart extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         String partTableName = FlowManager.getTableName(Part.class);
         MigrationMethods.addColumnSafe(database, partTableName, "isClick2", SQLiteType.INTEGER.name());
         MigrationMethods.addColumnSafe(database, partTableName, "isIntro", SQLiteType.INTEGER.name());
         MigrationMethods.addColumnSafe(database, partTableName, "isVoxCue", SQLiteType.INTEGER.name());
      }
   }

   public static class AddOriginalPitchToRecording extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         String recordingTableName = FlowManager.getTableName(Recording.class);
         MigrationMethods.addColumnSafe(database, recordingTableName, "originalPitch", SQLiteType.REAL.name());
         // Right after the REAL column is added, every existing recording is set to 0, so rows
         // created before the column existed hold a number too.
         database.execSQL("UPDATE " + recordingTableName + " SET `originalPitch` = 0");
      }
   }

   public static class AddShouldDownloadToTrack extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         String trackTableName = FlowManager.getTableName(Track.class);
         MigrationMethods.addColumnSafe(database, trackTableName, "shouldDownload", SQLiteType.INTEGER.name());
         // Every track present at upgrade gets shouldDownload 1, which Track_Container reads back
         // through getInt as a set flag.
         database.execSQL("UPDATE " + trackTableName + " SET `shouldDownload`  = 1;");
      }
   }

   public static class AddHighlightClickAndCountToPart extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         String partTableName = FlowManager.getTableName(Part.class);
         MigrationMethods.addColumnSafe(database, partTableName, "isHighlight", SQLiteType.INTEGER.name());
         MigrationMethods.addColumnSafe(database, partTableName, "isClick", SQLiteType.INTEGER.name());
         MigrationMethods.addColumnSafe(database, partTableName, "isCount", SQLiteType.INTEGER.name());
      }
   }

   public static class AddGroupAndSubGroupToTrack extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         String trackTableName = FlowManager.getTableName(Track.class);
         MigrationMethods.addColumnSafe(database, trackTableName, "group", SQLiteType.TEXT.name());
         MigrationMethods.addColumnSafe(database, trackTableName, "subGroup", SQLiteType.TEXT.name());
      }
   }

   public static class AddIsOwnedToTrack extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         String tableName = FlowManager.getTableName(Track.class);
         // Unlike shouldDownload, isOwned gets no backfill, so existing rows keep whatever value
         // the new column starts with.
         MigrationMethods.addColumnSafe(database, tableName, "isOwned", SQLiteType.INTEGER.name());
      }
   }

   public static class AddOffsetToRecording extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         String recordingTableName = FlowManager.getTableName(Recording.class);
         MigrationMethods.addColumnSafe(database, recordingTableName, "offset", SQLiteType.INTEGER.name());
      }
   }

   public static class ClearTrackDatabaseForFreeTrackChanges extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         // In offline mode the method returns before any delete, so stored tracks, lyrics, parts
         // and chapters survive the upgrade; otherwise it does exactly what ClearTrackDatabase
         // does.
         if(FeatureFlags.isOfflineMode()) {
            return;
         }

         // Filtering on id IS NOT NULL matches every row that has an id, so these four tables are
         // emptied of those rows; every other table is left alone.
         SQLite.delete(Track.class).where(Track_Table.id.isNotNull()).execute(database);
         SQLite.delete(Lyric.class).where(Lyric_Table.id.isNotNull()).execute(database);
         SQLite.delete(Part.class).where(Part_Table.id.isNotNull()).execute(database);
         SQLite.delete(Chapter.class).where(Chapter_Table.id.isNotNull()).execute(database);
      }
   }

   public static class AddBandToTrack extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         String tableName = FlowManager.getTableName(Track.class);
         MigrationMethods.addColumnSafe(database, tableName, "band", SQLiteType.TEXT.name());
      }
   }

   public static class ClearTrackDatabase extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         // Runs the same four deletes as ClearTrackDatabaseForFreeTrackChanges, but with no
         // offline-mode check, so it runs in offline mode too.
         SQLite.delete(Track.class).where(Track_Table.id.isNotNull()).execute(database);
         SQLite.delete(Lyric.class).where(Lyric_Table.id.isNotNull()).execute(database);
         SQLite.delete(Part.class).where(Part_Table.id.isNotNull()).execute(database);
         SQLite.delete(Chapter.class).where(Chapter_Table.id.isNotNull()).execute(database);
      }
   }

   public static class AddPartUrlToTrack extends BaseMigration {
      @Override
      public void migrate(DatabaseWrapper database) {
         String trackTableName = FlowManager.getTableName(Track.class);
         MigrationMethods.addColumnSafe(database, trackTableName, "partURL", SQLiteType.TEXT.name());
      }
   }
}
