/*
 * Transaction body that reads every SetList row in the given wrapper and hands the list to the
 * owning repository's deliverResult. With no rows, the callback receives an empty list rather than
 * an error.
 */
package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.db.SetList;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

class SetListAllTask implements ITransaction {
    final SetListRepository owner;
    final BaseRepository.ResultCallback callback;

    SetListAllTask(SetListRepository setListRepository, BaseRepository.ResultCallback resultCallback) {
        this.owner = setListRepository;
        this.callback = resultCallback;
    }

    @Override
    public void execute(DatabaseWrapper db) {
        List setLists = SQLite.select().from(SetList.class).queryList(db);
        owner.deliverResult(callback, setLists);
    }
}
