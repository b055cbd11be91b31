// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: DatabaseHolder, what
// the annotation processor generated: the type converters and the databases of the app.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.Map;

public abstract class DatabaseHolder {
    protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();
    protected final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();

    public TypeConverter getTypeConverterForClass(Class<?> type) {
        return typeConverters.get(type);
    }

    protected void putDatabase(Class<?> databaseClass, DatabaseDefinition database) {
        databases.put(databaseClass, database);
    }
}
