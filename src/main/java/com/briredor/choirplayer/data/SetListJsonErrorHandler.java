/*
 * Transaction error handler for importing a set list from JSON. It logs the failure under
 * SetListRepository's tag and passes the exception to the owner's deliverError with the stored
 * callback.
 */
package com.briredor.choirplayer.data;

import com.briredor.choirplayer.logging.AppLog;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

class SetListJsonErrorHandler implements Transaction.Error {
    final SetListRepository owner;
    final BaseRepository.ResultCallback callback;

    SetListJsonErrorHandler(SetListRepository setListRepository, BaseRepository.ResultCallback resultCallback) {
        this.owner = setListRepository;
        this.callback = resultCallback;
    }

    @Override
    public void onError(Transaction transaction, Throwable throwable) {
        AppLog.logErrorWithException(SetListRepository.TAG, "Error creating from JSON", throwable);
        this.owner.deliverError(this.callback, throwable);
    }
}
