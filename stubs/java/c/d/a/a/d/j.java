// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: FlowQueryList, a List
// of the rows of a query, loaded when it is made. c() reloads now; d() reloads on the
// transaction queue and then tells the listeners on the main thread.
package c.d.a.a.d;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.sql.language.Where;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.io.Closeable;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class j<T> extends AbstractList<T> implements c_2<T>, Closeable {
    private final Where<T> query;
    private final List<c_2.b_2<T>> listeners = new CopyOnWriteArrayList<>();
    private volatile List<T> rows;

    public j(Where<T> query) {
        this.query = query;
        rows = query.queryList();
    }

    @Override
    public T get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    public T b(long index) {
        return rows.get((int) index);
    }

    public void c() {
        rows = query.queryList();
    }

    public void d() {
        Handler main = new Handler(Looper.getMainLooper());
        FlowManager.getDatabaseForTable(query.getTable()).beginTransactionAsync(wrapper -> {
            List<T> loaded = new ArrayList<>(query.queryList(wrapper));
            main.post(() -> {
                rows = loaded;
                for (c_2.b_2<T> listener : listeners) {
                    listener.a(this);
                }
            });
        }).build().execute();
    }

    public void a(c_2.b_2<T> listener) {
        listeners.add(listener);
    }

    public void b(c_2.b_2<T> listener) {
        listeners.remove(listener);
    }

    @Override
    public void close() throws IOException {
        listeners.clear();
    }
}
