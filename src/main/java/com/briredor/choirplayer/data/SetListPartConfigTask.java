/*
 * Transaction body for saveConfigAsyncWithCallback. It holds one entry, part index and setting
 * values and, when run, passes them with the optional callback to the owner's saveConfigSync in
 * the transaction's own wrapper.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.model.db.SetListEntry;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

class SetListPartConfigTask implements ITransaction {
    final SetListPartConfigRepository owner;
    final SetListEntry entry;
    final int partIndex;
    final int volume;
    final boolean mute;
    final boolean solo;
    /**
     * May be null, and saveConfigSync then skips the before and after hooks.
     */
    final BaseRepository.TransactionCallback callback;

    SetListPartConfigTask(SetListPartConfigRepository setListPartConfigRepository, SetListEntry setListEntry, int partIndex, int volume, boolean mute, boolean solo, BaseRepository.TransactionCallback transactionCallback) {
        this.owner = setListPartConfigRepository;
        this.entry = setListEntry;
        this.partIndex = partIndex;
        this.volume = volume;
        this.mute = mute;
        this.solo = solo;
        this.callback = transactionCallback;
    }

    @Override
    public void execute(DatabaseWrapper db) {
        this.owner.saveConfigSync(this.entry, this.partIndex, this.volume, this.mute, this.solo, this.callback, db);
    }
}
