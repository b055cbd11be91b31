// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: BaseMigration, one
// schema step run inside the upgrade's transaction.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * There are no onPreMigrate or onPostMigrate hooks here, unlike DBFlow's BaseMigration.
 */
public abstract class BaseMigration {
    public abstract void migrate(DatabaseWrapper database);
}
