// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: BaseModelContainer,
// a ModelContainer kept in a map.
package com.raizlabs.android.dbflow.structure.b;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class a_2<T, D> implements c_2<T, D> {
    protected final Class<T> table;
    protected final Map<String, Object> data;

    protected a_2(Class<T> table, Map<String, Object> data) {
        this.table = table;
        this.data = data;
    }

    @Override
    public String a(String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }

    @Override
    public int b(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public boolean c(String key) {
        Object value = data.get(key);
        return value instanceof Boolean ? (Boolean) value : value instanceof Number && ((Number) value).intValue() == 1;
    }

    @Override
    public long d(String key) {
        Long value = e(key);
        return value == null ? 0 : value;
    }

    @Override
    public Long e(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    @Override
    public void f(String key) {
        data.remove(key);
    }

    @Override
    public void a(String key, Object value) {
        data.put(key, value);
    }

    @Override
    public Object getValue(String key) {
        return data.get(key);
    }

    @Override
    public a_2 a(Object value, Class<?> table) {
        if (value == null || value instanceof a_2) {
            return (a_2) value;
        }
        if (value instanceof Map) {
            return new e(table, new HashMap<>((Map) value));
        }
        return (a_2) FlowManager.getContainerAdapter((Class) table).toForeignKeyContainer(value);
    }
}
