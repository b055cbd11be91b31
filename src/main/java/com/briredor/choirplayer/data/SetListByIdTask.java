/*
 * Transaction body that selects the SetList whose id equals listId and hands it to the owning
 * repository's deliverResult with the stored callback. When no row matches, querySingle yields
 * null, so the callback gets null instead of an error.
 */
package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetList_Table;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

class SetListByIdTask implements ITransaction {
    final SetListRepository owner;
    final long listId;
    final BaseRepository.ResultCallback callback;

    SetListByIdTask(SetListRepository setListRepository, long listId, BaseRepository.ResultCallback resultCallback) {
        this.owner = setListRepository;
        this.listId = listId;
        this.callback = resultCallback;
    }

    @Override
    public void execute(DatabaseWrapper db) {
        SetList setList = (SetList) SQLite.select().from(SetList.class).where(SetList_Table.id.eq(this.listId)).querySingle(db);
        owner.deliverResult(callback, setList);
    }
}
