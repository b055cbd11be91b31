/*
 * Generic base for DBFlow model repositories on the TracksDatabase. save, update and delete each
 * build an async transaction. Inside it, optional before/after hooks run around the model's own
 * database call, the result is posted to the callback, and all catalog listeners are told to
 * refresh. A transaction failure goes only to the callback, as its exception message. Listeners
 * hear about changes only from successful transactions. Subclasses can use the protected post and
 * deliver helpers to report their own queries the same way.
 */
package com.briredor.choirplayer.data;

import android.os.Handler;
import android.os.Looper;

import com.briredor.choirplayer.model.db.TracksDatabase;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the local database repositories. Writes run as async transactions on the database's
 * queue; results, errors and catalog changes reach their callbacks on the main thread, and a null
 * callback is allowed everywhere.
 */
public abstract class BaseRepository<T extends BaseModel> {

    /**
     * Copy-on-write lets a listener add or remove listeners while a notification loop is
     * iterating, without a ConcurrentModificationException.
     */
    private final List<CatalogListener> listeners = new CopyOnWriteArrayList<>();

    public DatabaseDefinition getDatabase() {
        return FlowManager.getDatabase(TracksDatabase.class);
    }

    public void save(T model) {
        save(model, null);
    }

    public void save(T model, ResultCallback<T> callback) {
        save(model, callback, null);
    }

    /**
     * The model returned by before() is the one saved; after() runs once it has its row.
     */
    public void save(T model, ResultCallback<T> callback, TransactionCallback<T> transactionCallback) {
        Transaction.Builder task = getDatabase().beginTransactionAsync((DatabaseWrapper wrapper) -> {
            // before can substitute another model, for example one already in the database, and
            // that model is the one saved and reported.
            T saved = transactionCallback != null ? transactionCallback.before(wrapper, model) : model;
            saved.save(wrapper);
            if (transactionCallback != null) {
                transactionCallback.after(wrapper, saved);
            }
            // The result and the listener notice are posted from inside the transaction; the main
            // thread runs them later, in that order.
            postResult(callback, saved);
            notifyCreated(saved);
        });
        // A throwing hook or a throwing save lands here, and no listener is notified.
        task.error((t, e) -> postFailure(callback, e));
        task.build().execute();
    }

    public void update(T model, ResultCallback<T> callback) {
        Transaction.Builder task = getDatabase().beginTransactionAsync((DatabaseWrapper wrapper) -> {
            // No hooks run for update; the same model is written, reported and announced.
            model.update(wrapper);
            postResult(callback, model);
            notifyUpdated(model);
        });
        task.error((t, e) -> postFailure(callback, e));
        task.build().execute();
    }

    public void delete(T model, ResultCallback<T> callback) {
        delete(model, callback, null);
    }

    /**
     * The model returned by before() is the one deleted (none when it is null). after() runs while
     * its row still exists, so it can clear what the model owns first.
     */
    public void delete(T model, ResultCallback<T> callback, TransactionCallback<T> transactionCallback) {
        Transaction.Builder task = getDatabase().beginTransactionAsync((DatabaseWrapper wrapper) -> {
            T deleted = transactionCallback != null ? transactionCallback.before(wrapper, model) : model;
            if (transactionCallback != null) {
                // after runs before the row is removed, and it still runs, receiving null, when
                // before returns null.
                transactionCallback.after(wrapper, deleted);
            }
            if (deleted != null) {
                deleted.delete(wrapper);
            }
            // When nothing was deleted, the callback receives null and the listeners are still
            // notified.
            postResult(callback, deleted);
            notifyUpdated(deleted);
        });
        task.error((t, e) -> postFailure(callback, e));
        task.build().execute();
    }

    protected <R> void postResult(ResultCallback<R> callback, R result) {
        if (callback != null) {
            runOnMainThread(() -> callback.onSuccess(result));
        }
    }

    protected void postError(ResultCallback callback, String message) {
        if (callback != null) {
            runOnMainThread(() -> callback.error(message));
        }
    }

    protected void postFailure(ResultCallback callback, Throwable throwable) {
        // A null throwable, or one without a message, reaches the callback as a null message.
        postError(callback, throwable != null ? throwable.getMessage() : null);
    }

    /**
     * deliverResult and deliverError simply forward to the post helpers.
     */
    protected <R> void deliverResult(ResultCallback<R> callback, R result) {
        postResult(callback, result);
    }

    protected void deliverError(ResultCallback callback, Throwable throwable) {
        postFailure(callback, throwable);
    }

    protected void runOnMainThread(Runnable runnable) {
        // Creates a handler on the main looper for each post; the runnable always runs on the main
        // thread, even when called from it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The model is ignored; created and updated lead to the same catalog-changed notice.
     */
    protected void notifyCreated(T model) {
        notifyListeners();
    }

    protected void notifyUpdated(T model) {
        notifyListeners();
    }

    private void notifyListeners() {
        runOnMainThread(() -> {
            for (CatalogListener listener : listeners) {
                listener.onCatalogChanged();
            }
        });
    }

    public void addListener(CatalogListener listener) {
        // The contains check prevents the same listener from being registered twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CatalogListener listener) {
        listeners.remove(listener);
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void error(String message);
    }

    public interface Action {
        void execute();
    }

    public interface CatalogListener {
        void onCatalogChanged();
    }

    public interface TransactionCallback<T> {
        T before(DatabaseWrapper db, T model);

        void after(DatabaseWrapper db, T model);
    }
}
