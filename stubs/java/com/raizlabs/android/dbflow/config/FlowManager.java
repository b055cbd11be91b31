// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: FlowManager, the
// static entry to the databases, adapters and table names. init(Context) loads the generated
// holder (hand-written here: com.briredor.choirplayer.model.db.GeneratedDatabaseHolder) and
// opens its databases.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

@SuppressWarnings("unchecked")
public class FlowManager {
    private static final String GENERATED_HOLDER = "com.briredor.choirplayer.model.db.GeneratedDatabaseHolder";
    private static volatile DatabaseHolder holder;

    private FlowManager() {
    }

    public static synchronized void init(Context context) {
        try {
            holder = (DatabaseHolder) Class.forName(GENERATED_HOLDER).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No database holder " + GENERATED_HOLDER, e);
        }
        for (DatabaseDefinition database : holder.databases.values()) {
            database.open(context.getApplicationContext());
        }
    }

    private static DatabaseHolder holder() {
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init(Context) was not called");
        }
        return holder;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        // An unregistered class gives null here, unlike DBFlow, which throws
        // InvalidDBConfiguration.
        return holder().databases.get(databaseClass);
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        for (DatabaseDefinition database : holder().databases.values()) {
            if (database.modelAdapters.containsKey(table)) {
                return database;
            }
        }
        // This throws IllegalArgumentException here, where DBFlow throws InvalidDBConfiguration.
        throw new IllegalArgumentException("No table for " + table);
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).modelAdapters.get(table);
    }

    /** The container adapter of a table. */
    public static <T> ModelContainerAdapter<T> getContainerAdapter(Class<T> table) {
        return (ModelContainerAdapter<T>) getDatabaseForTable(table).containerAdapters.get(table);
    }

    /** The quoted table name, e.g. `Track`. */
    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }
}
