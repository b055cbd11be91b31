/*
 * Transaction body run by PerformanceRepository.loadByPlayableId once the numeric id has been
 * parsed from the playable ID. It selects the Performance with that id and hands the result, or
 * null when no row matches, to the owner's deliverResult with the stored callback.
 */
package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.Performance_Table;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

class PerformanceByIdTask implements ITransaction {
    final PerformanceRepository owner;
    final long performanceId;
    final BaseRepository.ResultCallback callback;

    PerformanceByIdTask(PerformanceRepository performanceRepository, long performanceId, BaseRepository.ResultCallback resultCallback) {
        this.owner = performanceRepository;
        this.performanceId = performanceId;
        this.callback = resultCallback;
    }

    @Override
    public void execute(DatabaseWrapper db) {
        Performance performance = (Performance) SQLite.select().from(Performance.class).where(Performance_Table.id.eq(this.performanceId)).querySingle(db);
        owner.deliverResult(callback, performance);
    }
}
