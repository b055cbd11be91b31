// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: BaseMigration, one
// schema step run inside the upgrade's transaction.
package c.d.a.a.f.b;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class a_2 {
    public abstract void migrate(DatabaseWrapper database);
}
