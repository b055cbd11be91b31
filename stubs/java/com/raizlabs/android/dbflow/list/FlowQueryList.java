// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: FlowQueryList, a List
// of the rows of a query, loaded when it is made. refresh() reloads now; refreshAsync() reloads
// on the transaction queue and then tells the listeners on the main thread.
package com.raizlabs.android.dbflow.list;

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

/**
 * The add, set and remove methods throw UnsupportedOperationException here, inherited from
 * AbstractList, unlike DBFlow, whose list saves or deletes the model in the database.
 */
public class FlowQueryList<T> extends AbstractList<T> implements FlowCursorList<T>, Closeable {
    private final Where<T> query;
    private final List<FlowCursorList.OnCursorRefreshListener<T>> listeners = new CopyOnWriteArrayList<>();
    private volatile List<T> rows;

    public FlowQueryList(Where<T> query) {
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

    public T getItem(long index) {
        return rows.get((int) index);
    }

    /**
     * Listeners are not told of this reload here, unlike DBFlow, whose refresh notifies them.
     */
    public void refresh() {
        rows = query.queryList();
    }

    public void refreshAsync() {
        Handler main = new Handler(Looper.getMainLooper());
        FlowManager.getDatabaseForTable(query.getTable()).beginTransactionAsync(wrapper -> {
            List<T> loaded = new ArrayList<>(query.queryList(wrapper));
            main.post(() -> {
                rows = loaded;
                for (FlowCursorList.OnCursorRefreshListener<T> listener : listeners) {
                    listener.onCursorRefreshed(this);
                }
            });
        }).build().execute();
    }

    public void addOnCursorRefreshListener(FlowCursorList.OnCursorRefreshListener<T> listener) {
        listeners.add(listener);
    }

    public void removeOnCursorRefreshListener(FlowCursorList.OnCursorRefreshListener<T> listener) {
        listeners.remove(listener);
    }

    @Override
    public void close() throws IOException {
        listeners.clear();
    }
}
