package com.briredor.choirplayer.data;

import com.briredor.choirplayer.logging.AppLog;
import com.raizlabs.android.dbflow.structure.c.a.m;

/**
 * Error handler for loading all set lists. It logs the failure, then forwards the throwable to the
 * caller's callback.
 */
class SetListAllErrorHandler implements m.b_2 {
    final SetListRepository owner;
    final BaseRepository.ResultCallback callback;

    SetListAllErrorHandler(SetListRepository setListRepository, BaseRepository.ResultCallback resultCallback) {
        this.owner = setListRepository;
        this.callback = resultCallback;
    }

    @Override
    public void a(m transaction, Throwable throwable) {
        AppLog.logErrorWithException(SetListRepository.TAG, "Error getting all setlists", throwable);
        this.owner.deliverError(this.callback, throwable);
    }
}
