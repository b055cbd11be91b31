// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: a transaction run on
// one single-thread FIFO queue, with success and error delivered on the main thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Has no cancel() or name, which DBFlow's Transaction has.
 */
public class Transaction {
    /**
     * One static queue serves every database here; DBFlow's transaction manager runs a queue for
     * each database.
     */
    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    private final DatabaseDefinition database;
    private final ITransaction transaction;
    private final Success success;
    private final Error error;

    Transaction(Builder builder) {
        database = builder.database;
        transaction = builder.transaction;
        success = builder.success;
        error = builder.error;
    }

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    /** Queues the transaction; it runs after every one queued before it. */
    public void execute() {
        QUEUE.execute(() -> {
            try {
                executeSync();
            } catch (RuntimeException e) {
                Log.e("Transaction", "Transaction failed", e);
            }
        });
    }

    /** Runs on the caller's thread; the callbacks still go to the main thread. */
    public void executeSync() {
        try {
            database.executeTransaction(transaction);
        } catch (Throwable t) {
            if (error == null) {
                throw new RuntimeException("An exception occurred while executing a transaction", t);
            }
            new Handler(Looper.getMainLooper()).post(() -> error.onError(this, t));
            return;
        }
        if (success != null) {
            new Handler(Looper.getMainLooper()).post(() -> success.onSuccess(this));
        }
    }

    public static class Builder {
        final DatabaseDefinition database;
        final ITransaction transaction;
        private Success success;
        private Error error;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
