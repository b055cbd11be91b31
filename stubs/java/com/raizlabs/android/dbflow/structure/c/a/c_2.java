// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: the minified name of
// ITransaction; a(DatabaseWrapper) is execute.
package com.raizlabs.android.dbflow.structure.c.a;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public interface c_2 extends ITransaction {
    void a(DatabaseWrapper wrapper);

    @Override
    default void execute(DatabaseWrapper databaseWrapper) {
        a(databaseWrapper);
    }
}
