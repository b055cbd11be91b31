/*
 * Carries the result of loading a performance by ID back to PerformanceInfoActivity. On error it
 * writes the message into the loading control. A null result logs the ID and finishes the
 * activity. Otherwise it shows the performance and passes null to the loading control's message.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Performance;

class PerformanceLoadCallback implements BaseRepository.ResultCallback<Performance> {
    final PerformanceInfoActivity activity;
    /**
     * Kept only to name the ID in the log when the lookup finds nothing.
     */
    final long performanceId;

    PerformanceLoadCallback(PerformanceInfoActivity activity, long performanceId) {
        this.activity = activity;
        this.performanceId = performanceId;
    }

    @Override
    public void error(String message) {
        activity.loadingControl.updateMessage(message);
    }

    @Override
    public void onSuccess(Performance performance) {
        if (performance == null) {
            AppLog.logError(PerformanceInfoActivity.TAG, "No performance ID found with ID " + performanceId);
            activity.finish();
            return;
        }
        activity.showPerformance(performance);
        activity.loadingControl.updateMessage(null);
    }
}
