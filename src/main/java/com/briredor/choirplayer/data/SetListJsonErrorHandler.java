package com.briredor.choirplayer.data;

import com.briredor.choirplayer.logging.AppLog;
import com.raizlabs.android.dbflow.structure.c.a.m;

/**
 * Error handler for the JSON import. It logs the failure, then forwards the throwable to the
 * caller's callback.
 */
class SetListJsonErrorHandler implements m.b_2 {
    final SetListRepository owner;
    final BaseRepository.ResultCallback callback;

    SetListJsonErrorHandler(SetListRepository setListRepository, BaseRepository.ResultCallback resultCallback) {
        this.owner = setListRepository;
        this.callback = resultCallback;
    }

    @Override
    public void a(m transaction, Throwable throwable) {
        AppLog.logErrorWithException(SetListRepository.TAG, "Error creating from JSON", throwable);
        this.owner.deliverError(this.callback, throwable);
    }
}
