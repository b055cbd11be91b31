/*
 * Repository callback for a newly made recording. On success it builds a performance from that
 * recording plus the current performance's recordings for other parts; on error it logs the
 * message and shows it in a snackbar.
 */
package com.briredor.choirplayer.fragment.player;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.PerformancePartConfig;
import com.briredor.choirplayer.model.db.Recording;
import com.briredor.choirplayer.model.db.Track;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

class RecordingCallback implements BaseRepository.ResultCallback<Recording> {
    final PlayerFragment fragment;
    final int partNumber;
    final int pitchPercent;
    final Track track;

    RecordingCallback(PlayerFragment fragment, int partNumber, int pitchPercent, Track track) {
        this.fragment = fragment;
        this.partNumber = partNumber;
        this.pitchPercent = pitchPercent;
        this.track = track;
    }

    @Override
    public void error(String error) {
        String msg = "Error creating performance: " + error;

        AppLog.logError(PlayerFragment.TAG, msg);
        Snackbar.make(fragment.lyricsView, msg, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Recording result) {
        // The new recording goes first, and any existing recording for the same part is left out
        // so it is replaced. Current parts 1, 2 and 3 plus a new part 2 give new 2, then 1 and 3.
        List<Recording> recordings = new ArrayList<Recording>();
        recordings.add(result);

        // Old recordings carry over only when the current playable is a Performance; otherwise the
        // new performance holds just this one recording.
        if (fragment.getPlayable() instanceof Performance) {
            final Performance currPerf = (Performance) fragment.getPlayable();
            for (Recording r : currPerf.getRecordings()) {
                if (r.getPart() != result.getPart()) {
                    recordings.add(r);
                }
            }
        }

        ArrayList<PerformancePartConfig> configs = new ArrayList<>();

        fragment.performanceRepository.createPerformance(recordings, configs, track, null);
    }
}
