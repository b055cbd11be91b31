package com.briredor.choirplayer.data;

import com.raizlabs.android.dbflow.structure.c.a.m;

/**
 * Passes a failed async transaction's throwable to the caller's result callback, without logging
 * it.
 */
class PerformanceErrorForwarder implements m.b_2 {
    final PerformanceRepository owner;
    final BaseRepository.ResultCallback callback;

    PerformanceErrorForwarder(PerformanceRepository performanceRepository, BaseRepository.ResultCallback resultCallback) {
        this.owner = performanceRepository;
        this.callback = resultCallback;
    }

    @Override
    public void a(m transaction, Throwable throwable) {
        this.owner.deliverError(this.callback, throwable);
    }
}
