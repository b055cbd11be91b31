/*
 * Changes SetListEntry rows through a lazily created singleton. Single-entry removal and update go
 * through BaseRepository's delete and update. The list methods write all entries in one
 * asynchronous transaction and report through postResult or postFailure.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.model.db.SetListEntry;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public class SetListEntryRepository extends BaseRepository<SetListEntry> {
    private static SetListEntryRepository instance;

    public static SetListEntryRepository getInstance() {
        if (instance == null) {
            instance = new SetListEntryRepository();
        }
        return instance;
    }

    public void removeEntry(SetListEntry entry, ResultCallback<SetListEntry> callback) {
        delete(entry, callback);
    }

    public void updateEntry(SetListEntry entry, ResultCallback<SetListEntry> callback) {
        update(entry, callback);
    }

    /**
     * Writes every entry, e.g. a new order, in one transaction.
     */
    public void updateEntries(List<SetListEntry> entries, ResultCallback<List<SetListEntry>> callback) {
        // The result is posted inside the transaction body, only after every entry has been
        // updated. An exception part way through skips it and goes to the error handler instead.
        Transaction.Builder task = getDatabase().beginTransactionAsync((DatabaseWrapper wrapper) -> {
            for (SetListEntry entry : entries) {
                entry.update(wrapper);
            }
            postResult(callback, entries);
        });
        // Failures of the whole batch reach the same callback through postFailure.
        task.error((t, e) -> postFailure(callback, e));
        task.build().execute();
    }

    public void deleteEntries(List<SetListEntry> entries, ResultCallback<List<SetListEntry>> callback) {
        // Deletes every entry in one transaction. As with updateEntries, the list is posted only
        // after the last delete.
        Transaction.Builder task = getDatabase().beginTransactionAsync((DatabaseWrapper wrapper) -> {
            for (SetListEntry entry : entries) {
                entry.delete(wrapper);
            }
            postResult(callback, entries);
        });
        task.error((t, e) -> postFailure(callback, e));
        task.build().execute();
    }
}
