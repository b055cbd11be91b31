/*
 * Reads and writes set lists in the app database, mostly by handing small task and error-handler
 * objects to an asynchronous transaction and reporting back through a ResultCallback. getInstance
 * hands out one lazily created shared repository. Fetches and the JSON import do their work inside
 * the transaction. findSetList queries directly on the calling thread, and the SetList save and
 * delete delegate to the base repository.
 */
package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetList_Table;
import com.briredor.choirplayer.model.json.SetListJson;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

public class SetListRepository extends BaseRepository<SetList> {
    static final String TAG = "SetListRepository";

    private static SetListRepository instance;

    /**
     * Creates the instance on the first call only; later calls return the same object.
     */
    public static SetListRepository getInstance() {
        if (instance == null) {
            instance = new SetListRepository();
        }
        return instance;
    }

    public void fetchSetList(long id, final ResultCallback<SetList> callback) {
        // With no callback there is nowhere to deliver the result, so no transaction is started at
        // all.
        if (callback == null) {
            return;
        }

        Transaction.Builder task = getDatabase().beginTransactionAsync(new SetListByIdTask(this, id, callback));
        task.error(new SetListErrorHandler(this, callback));
        task.build().execute();
    }

    public SetList findSetList(long id) {
        // Returns the single row whose id matches, or null when none does, and blocks the caller
        // for the query.
        return SQLite.select().from(SetList.class).where(SetList_Table.id.eq(id)).querySingle();
    }

    public void fetchAllSetLists(final ResultCallback<List<SetList>> callback) {
        if (callback == null) {
            return;
        }

        Transaction.Builder task = getDatabase().beginTransactionAsync(new SetListAllTask(this, callback));
        task.error(new SetListAllErrorHandler(this, callback));
        task.build().execute();
    }

    public void saveSetList(SetListJson setListJson, final ResultCallback<SetList> callback) {
        Transaction.Builder transaction = getDatabase().beginTransactionAsync(new SetListJsonImportTask(this, setListJson, callback));
        transaction.error(new SetListJsonErrorHandler(this, callback));
        transaction.build().execute();
    }

    public void saveSetList(SetList setList, final ResultCallback<SetList> callback) {
        save(setList, callback);
    }

    public void deleteSetList(SetList setList, final ResultCallback<SetList> callback) {
        delete(setList, callback);
    }
}
