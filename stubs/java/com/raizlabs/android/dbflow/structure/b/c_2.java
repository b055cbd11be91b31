// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: ModelContainer, a row
// held as named values. a/b/c/d/e(key) read a value as String/int/boolean/long/Long, a(key,
// value) puts one, f(key) removes one, a(value, table) wraps a value as a container.
package com.raizlabs.android.dbflow.structure.b;

import com.raizlabs.android.dbflow.structure.Model;

public interface c_2<T, D> extends Model {
    String a(String key);

    int b(String key);

    boolean c(String key);

    long d(String key);

    Long e(String key);

    void f(String key);

    void a(String key, Object value);

    Object getValue(String key);

    a_2 a(Object value, Class<?> table);
}
