package com.briredor.choirplayer.data;

import com.briredor.choirplayer.logging.AppLog;
import com.raizlabs.android.dbflow.structure.c.a.m;

/**
 * Error handler for loading one set list. It logs under SetListRepository.TAG, then forwards the
 * throwable to the caller's callback.
 */
class SetListErrorHandler implements m.b_2 {
    final SetListRepository owner;
    final BaseRepository.ResultCallback callback;

    SetListErrorHandler(SetListRepository setListRepository, BaseRepository.ResultCallback resultCallback) {
        this.owner = setListRepository;
        this.callback = resultCallback;
    }

    @Override
    public void a(m transaction, Throwable throwable) {
        AppLog.logErrorWithException(SetListRepository.TAG, "Error getting setlist", throwable);
        this.owner.deliverError(this.callback, throwable);
    }
}
