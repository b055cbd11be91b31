/*
 * Sets a playable looked up for a play-song intent as RootActivity's current track. A failed
 * lookup is only logged.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IPlayable;

class PlaySongIntentCallback implements BaseRepository.ResultCallback<IPlayable> {

        final RootActivity rootActivity;

        PlaySongIntentCallback(RootActivity rootActivity) {
            this.rootActivity = rootActivity;
        }

        @Override
        public void error(String message) {
            AppLog.logError(RootActivity.TAG, "Error getting playable for play song intent: " + message);
        }

        @Override
        public void onSuccess(IPlayable response) {
            // The response is passed on unchecked, so a null result also reaches setCurrentTrack.
            rootActivity.setCurrentTrack(response);
        }
    }
