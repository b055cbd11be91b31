/*
 * Transaction error handler for loadByPlayableId. It passes the thrown exception to the owning
 * repository's deliverError with the stored callback, without logging it.
 */
package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

class PerformanceErrorForwarder implements Transaction.Error {
    final PerformanceRepository owner;
    final BaseRepository.ResultCallback callback;

    PerformanceErrorForwarder(PerformanceRepository performanceRepository, BaseRepository.ResultCallback resultCallback) {
        this.owner = performanceRepository;
        this.callback = resultCallback;
    }

    @Override
    public void onError(Transaction transaction, Throwable throwable) {
        this.owner.deliverError(this.callback, throwable);
    }
}
