/*
 * Stores a set-list entry's per-part volume, mute and solo settings through a synchronized lazily
 * created singleton. Every save path ends in saveConfigSync, which updates the stored config for
 * an entry and part index or creates one. It can be called inside a caller's wrapper through
 * saveConfig, as the JSON import does, or from a fresh asynchronous transaction through
 * saveConfigAsyncWithCallback and SetListPartConfigTask. An optional TransactionCallback runs
 * before and after the write.
 */
package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayer.model.db.SetListPartConfig;
import com.briredor.choirplayer.model.db.SetListPartConfig_Table;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class SetListPartConfigRepository extends BaseRepository<SetListPartConfig> {
    private static SetListPartConfigRepository instance;

    public static synchronized SetListPartConfigRepository getInstance() {
        if (instance == null) {
            instance = new SetListPartConfigRepository();
        }
        return instance;
    }

    /**
     * The transaction has no error handler, so failures are not reported to transactionCallback.
     */
    public void saveConfigAsyncWithCallback(SetListEntry setListEntry, int partIndex, int volume, boolean mute, boolean solo, BaseRepository.TransactionCallback<SetListPartConfig> transactionCallback) {
        ITransaction setListPartConfigTask = new SetListPartConfigTask(this, setListEntry, partIndex, volume, mute, solo, transactionCallback);
        Transaction.Builder builder = getDatabase().beginTransactionAsync(setListPartConfigTask);
        builder.build().execute();
    }

    public void saveConfigAsync(SetListEntry setListEntry, int partIndex, int volume, boolean mute, boolean solo) {
        saveConfigAsyncWithCallback(setListEntry, partIndex, volume, mute, solo, null);
    }

    /**
     * Writes in the caller's wrapper, with no callback hooks.
     */
    public void saveConfig(SetListEntry setListEntry, int partIndex, int volume, boolean mute, boolean solo, DatabaseWrapper db) {
        saveConfigSync(setListEntry, partIndex, volume, mute, solo, null, db);
    }

    // Updates the entry's config for this part, creating it when none is stored yet.
    public void saveConfigSync(SetListEntry setListEntry, int partIndex, int volume, boolean mute, boolean solo, BaseRepository.TransactionCallback<SetListPartConfig> transactionCallback, DatabaseWrapper db) {
        SetListPartConfig setListPartConfig;
        SetListPartConfig existingConfig = null;
        // An entry id of 0 means the entry has not been saved, so no lookup is made and a new
        // config is always created.
        if (setListEntry.getId() != 0) {
            Where query = SQLite.select().from(SetListPartConfig.class)
                    .where(SetListPartConfig_Table.setListEntry_id.eq(setListEntry.getId()));
            query.and(SetListPartConfig_Table.part.eq(partIndex));
            // querySingle is called without db, so this read is not made through the wrapper
            // passed in.
            existingConfig = (SetListPartConfig) query.querySingle();
        }
        if (existingConfig == null) {
            setListPartConfig = new SetListPartConfig();
            setListPartConfig.associateSetListEntry(setListEntry);
            setListPartConfig.setPart(partIndex);
            // The new config is added to the entry's in-memory list, so the entry reflects it
            // without reloading.
            setListEntry.getPartConfigs().add(setListPartConfig);
        } else {
            setListPartConfig = existingConfig;
        }
        setListPartConfig.setVolume(volume);
        setListPartConfig.setMute(mute);
        setListPartConfig.setSolo(solo);
        if (transactionCallback != null) {
            // The value returned by before is ignored, so the callback can only change
            // setListPartConfig in place.
            transactionCallback.before(db, setListPartConfig);
        }
        // Inserts a new config or updates the existing one, in db.
        setListPartConfig.save(db);
        if (transactionCallback != null) {
            transactionCallback.after(db, setListPartConfig);
        }
    }
}
