package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.Performance_Recording;
import com.briredor.choirplayer.model.db.Performance_Recording_Table;
import com.briredor.choirplayer.model.db.Performance_Table;
import com.briredor.choirplayer.model.db.Recording;
import com.briredor.choirplayer.model.db.Recording_Table;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Transaction callback that ignores the performance passed in and looks one up by recording path.
 * It is used by deleteByPath, which supplies no performance of its own.
 */
class PerformanceByPathLoader implements BaseRepository.TransactionCallback<Performance> {
    final PerformanceRepository owner;
    final String path;

    PerformanceByPathLoader(PerformanceRepository performanceRepository, String path) {
        this.owner = performanceRepository;
        this.path = path;
    }

    // Finds the performance that holds a recording with this path.
    @Override
    public Performance before(DatabaseWrapper db, Performance performance) {
        // Joins Performance to Recording through Performance_Recording on their id columns, then
        // filters on the recording path.
        return (Performance) SQLite.select().from(Performance.class).innerJoin(Performance_Recording.class)
                .on(Performance_Table.id.withTable().eq(Performance_Recording_Table.performance_id)).innerJoin(Recording.class)
                .on(Recording_Table.id.withTable().eq(Performance_Recording_Table.recording_id))
                .where(((c.d.a.a.f.a.a.h) Recording_Table.path).eq((Object) this.path)).querySingle(db);
    }

    /**
     * Nothing is needed here, because PerformanceDeleteCallback does the cleanup after the lookup.
     */
    @Override
    public void after(DatabaseWrapper db, Performance performance) {
    }
}
