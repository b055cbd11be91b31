/*
 * Reports the outcome of a performance rename. An error becomes a long snackbar anchored on the
 * activity's title view. Success does nothing, because the title was already changed before the
 * save started.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.model.db.Performance;
import com.google.android.material.snackbar.Snackbar;

class PerformanceRenameCallback implements BaseRepository.ResultCallback<Performance> {
    final PerformanceInfoActivity activity;

    PerformanceRenameCallback(PerformanceInfoActivity activity) {
        this.activity = activity;
    }

    @Override public void error(String errMsg) {
        Snackbar.make(activity.titleView, errMsg, Snackbar.LENGTH_LONG).show();
    }

    @Override public void onSuccess(Performance result) {
        // Not displaying success message for rename performance.
    }
}
