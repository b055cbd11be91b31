/*
 * Reads, creates and deletes Performance rows through a lazily created singleton built on
 * BaseRepository. Creation builds the performance from a track and hands PerformanceAssociator to
 * save, so recording links and part configs are written in the same transaction. Every delete goes
 * through the overridden delete, which wraps the caller's callback in PerformanceDeleteCallback so
 * links and unused recordings are cleaned up. Lookups accept a playable ID of the form
 * "<performanceId>|…". getPerformanceByPlayableId queries on the calling thread, while
 * loadByPlayableId and loadById run small ITransaction tasks asynchronously and report through a
 * ResultCallback.
 */
package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.PerformancePartConfig;
import com.briredor.choirplayer.model.db.Performance_Table;
import com.briredor.choirplayer.model.db.Recording;
import com.briredor.choirplayer.model.db.Track;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.Date;
import java.util.List;

public class PerformanceRepository extends BaseRepository<Performance> {
    /**
     * Log tag, also used by PerformanceLoadErrorHandler.
     */
    static final String TAG = "PerformanceRepository";
    private static PerformanceRepository instance;

    private PerformanceRepository() {
    }

    public static PerformanceRepository getInstance() {
        if (instance == null) {
            instance = new PerformanceRepository();
        }
        return instance;
    }

    /**
     * track must not be null, because its title becomes the performance name. The date is the
     * moment of creation.
     */
    public void createPerformance(List<Recording> recordings, List<PerformancePartConfig> partConfigs, Track track, BaseRepository.ResultCallback<Performance> callback) {
        Performance performance = new Performance();
        performance.associateTrack(track);
        performance.setDate(new Date());
        performance.setName(track.getTitle());

        save(performance, callback, new PerformanceAssociator(this, recordings, partConfigs));
    }

    /**
     * Synchronous lookup on the calling thread. For example, "12|3" parses 12 and returns
     * performance 12 or null. A null ID or an ID without "|" returns null at once.
     */
    public Performance getPerformanceByPlayableId(String playableId) {
        if (playableId == null || !playableId.contains("|")) {
            return null;
        }
        // Only the text before the first "|" is used. For "|3", split gives ["", "3"], so
        // parseLong("") throws and the method returns null.
        String[] split = playableId.split("\\|");
        long performanceId;
        try {
            performanceId = Long.parseLong(split[0]);
        } catch (NumberFormatException e) {
            AppLog.logError(TAG, "Couldn't parse playable ID: " + playableId);
            return null;
        }
        return (Performance) SQLite.select().from(Performance.class).where(Performance_Table.id.eq(performanceId)).querySingle();
    }

    // Deletes the performance that holds a recording with this path.
    public void deleteByPath(String path) {
        // No performance and no result callback are given. PerformanceByPathLoader finds the
        // performance inside the delete transaction.
        delete(null, null, new PerformanceByPathLoader(this, path));
    }

    @Override
    public void delete(Performance performance, BaseRepository.ResultCallback<Performance> callback, BaseRepository.TransactionCallback<Performance> transactionCallback) {
        // Every delete, including deleteByPath, is wrapped, so link and recording cleanup always
        // runs after the base delete callback.
        super.delete(performance, callback, new PerformanceDeleteCallback(this, transactionCallback));
    }

    public void loadByPlayableId(String playableId, BaseRepository.ResultCallback<Performance> callback) {
        // Null IDs and IDs without "|" return without touching the callback.
        if (playableId != null && playableId.contains("|")) {
            long perfId;
            String[] split = playableId.split("\\|");
            try {
                perfId = Long.parseLong(split[0]);
            } catch (NumberFormatException e) {
                AppLog.logError(TAG, "Couldn't parse playable ID: " + playableId);

                // A non-numeric prefix such as "abc|1" reports "Couldn't find performance"
                // synchronously, before any transaction starts.
                if (callback != null) {
                    callback.error("Couldn't find performance");
                }
                return;
            }

            ITransaction task = new PerformanceByIdTask(this, perfId, callback);
            Transaction.Builder builder = getDatabase().beginTransactionAsync(task);
            Transaction.Error errorForwarder = new PerformanceErrorForwarder(this, callback);
            builder.error(errorForwarder);
            Transaction transaction = builder.build();
            transaction.execute();
        }
    }

    /**
     * Nothing is queried when resultCallback is null, because the result would have nowhere to go.
     */
    public void loadById(long performanceId, BaseRepository.ResultCallback<Performance> resultCallback) {
        if (resultCallback != null) {
            ITransaction performanceByIdTask = new PerformanceByIdFetchTask(this, performanceId, resultCallback);
            Transaction.Builder builder = getDatabase().beginTransactionAsync(performanceByIdTask);
            Transaction.Error performanceLoadErrorHandler = new PerformanceLoadErrorHandler(this, resultCallback);
            builder.error(performanceLoadErrorHandler);
            Transaction transaction = builder.build();
            transaction.execute();
        }
    }
}
