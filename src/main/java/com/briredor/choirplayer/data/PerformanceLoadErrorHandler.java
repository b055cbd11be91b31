/*
 * Transaction error handler for loadById. It logs the failure under PerformanceRepository's tag
 * and then passes the exception to the owner's deliverError with the stored callback.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.logging.AppLog;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

class PerformanceLoadErrorHandler implements Transaction.Error {
    final PerformanceRepository owner;
    final BaseRepository.ResultCallback callback;

    PerformanceLoadErrorHandler(PerformanceRepository performanceRepository, BaseRepository.ResultCallback resultCallback) {
        this.owner = performanceRepository;
        this.callback = resultCallback;
    }

    @Override
    public void onError(Transaction transaction, Throwable throwable) {
        AppLog.logErrorWithException(PerformanceRepository.TAG, "Error getting performance", throwable);
        this.owner.deliverError(this.callback, throwable);
    }
}
