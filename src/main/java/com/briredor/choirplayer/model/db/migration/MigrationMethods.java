/*
 * Helpers for schema migrations that inspect a table before changing it: addColumnSafe reads a
 * table's column names and adds a column only when it is missing, and tableExists looks up a table
 * name in sqlite_master.
 */
package com.briredor.choirplayer.model.db.migration;

import android.database.Cursor;

import com.briredor.choirplayer.logging.AppLog;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class MigrationMethods {
    private static final String TAG = "MigrationMethods";

    private MigrationMethods() {
    }

    public static void addColumnSafe(DatabaseWrapper db, String tableName, String columnName, String columnType) {
        // SELECT * with LIMIT 1 still reports every column name when the table is empty, which is
        // all hasColumnName needs.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
        if (cursor == null) {
            AppLog.logError(TAG, "Cursor is null");
            return;
        }
        if (!hasColumnName(cursor, columnName)) {
            try {
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN `" + columnName + "` " + columnType);
            } catch (Exception e) {
                AppLog.logError(TAG, "Error adding column " + columnName + ". Message: " + e.getMessage());
                cursor.close();
                throw e;
            }
        }
        cursor.close();
    }

    public static boolean hasColumnName(Cursor cursor, String columnName) {
        return cursor.getColumnIndex(columnName) != -1;
    }

    public static boolean tableExists(DatabaseWrapper db, String tableName) {
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
