/*
 * Wraps an optional caller callback around PerformanceRepository's delete so the performance's
 * recording links go with it. before defers to the wrapped callback to choose the performance.
 * after asks the wrapped callback again, runs its after step, and then removes every
 * Performance_Recording link of the resolved performance. Each linked recording is passed to
 * RecordingRepository.deleteIfUnused, which removes it and its file only when no other performance
 * still uses it.
 */
package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.Performance_Recording;
import com.briredor.choirplayer.model.db.Performance_Recording_Table;
import com.briredor.choirplayer.model.db.Recording;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Iterator;
import java.util.List;

class PerformanceDeleteCallback implements BaseRepository.TransactionCallback<Performance> {
    final PerformanceRepository owner;
    /**
     * May be null; when it is, the performance passed in is used as is.
     */
    final BaseRepository.TransactionCallback nextCallback;

    PerformanceDeleteCallback(PerformanceRepository performanceRepository, BaseRepository.TransactionCallback transactionCallback) {
        this.owner = performanceRepository;
        this.nextCallback = transactionCallback;
    }

    @Override
    public Performance before(DatabaseWrapper db, Performance performance) {
        if (nextCallback != null) {
            return (Performance) nextCallback.before(db, performance);
        }
        return performance;
    }

    // Removes the performance's recording links and deletes recordings that are no longer used.
    @Override
    public void after(DatabaseWrapper db, Performance performance) {
        if (nextCallback != null) {
            // before is called a second time so that after works on the same performance the
            // wrapped callback picks. For deleteByPath, the performance passed in is null and this
            // call looks it up by path.
            performance = (Performance) nextCallback.before(db, performance);
            nextCallback.after(db, performance);
        }
        // A null performance, such as a path that no recording matches, deletes no links and no
        // recordings.
        if (performance != null) {
            List links = SQLite.select().from(Performance_Recording.class).where(Performance_Recording_Table.performance_id.eq(performance.getId())).queryList(db);
            RecordingRepository recordingRepository = RecordingRepository.getInstance();
            Iterator it = links.iterator();
            while (it.hasNext()) {
                Performance_Recording link = (Performance_Recording) it.next();
                // The recording is read from the link before the link is deleted.
                Recording recording = link.getRecording();
                // The link must be gone before deleteIfUnused counts the remaining links. A
                // recording used only by this performance then counts zero and is removed.
                link.delete(db);
                recordingRepository.deleteIfUnused(recording, db);
            }
        }
    }
}
