/*
 * After a playable has been fetched, asks the host to clear the track when that playable cannot be
 * played. Fetch errors are ignored.
 */
package com.briredor.choirplayer.fragment.player;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.model.IPlayable;

class ClearTrackCallback implements BaseRepository.ResultCallback<IPlayable> {

    final PlayerFragment fragment;

    ClearTrackCallback(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(IPlayable result) {
        if (!result.isAbleToPlay()) {
            // The result carries no bundle; the key alone signals the request.
            fragment.sendResult("PlayerFragment:clearTrack", null);
        }
    }

    @Override
    public void error(String reason) {
    }
}
