// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: SimpleModelContainer.
package com.raizlabs.android.dbflow.structure.b;

import java.util.HashMap;
import java.util.Map;

public class e<T> extends a_2<T, Map<String, Object>> {
    public e(Class<T> table) {
        super(table, new HashMap<>());
    }

    public e(Class<T> table, Map<String, Object> data) {
        super(table, data);
    }
}
