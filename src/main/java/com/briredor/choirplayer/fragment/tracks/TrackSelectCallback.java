/*
 * Decides what selecting a loaded track does: unowned tracks and tracks not marked for download
 * open track info, tracks on the device are sent to the selectTrack result with their playable id,
 * and the rest show the downloading dialog.
 */
package com.briredor.choirplayer.fragment.tracks;

import android.os.Bundle;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;

class TrackSelectCallback implements BaseRepository.ResultCallback<Track> {
    final AllTracksFragment fragment;

    TrackSelectCallback(AllTracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void error(String error) {
        AppLog.logError(AllTracksFragment.TAG, "Error getting track to select: " + error);
    }

    @Override
    public void onSuccess(Track result) {
        // Ownership is checked first, so an unowned track never reaches the play path.
        if (!result.isOwned()) {
            fragment.showTrackInfo(result);
        }
        else if (!result.getShouldDownload()) {
            fragment.showTrackInfo(result);
        }
        else if (result.isOnDevice()) {
            Bundle data = new Bundle();
            data.putString("PLAYABLE_ID", result.getPlayableId());
            fragment.sendResult("TracksFragment:selectTrack", data);
        }
        else {
            fragment.showDownloadingDialog(result);
        }
    }
}
