/*
 * Sets a playable loaded by its ID as RootActivity's current track through the one-argument
 * setCurrentTrack. A load error is only logged with its message.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IPlayable;

class PlayableByIdCallback implements BaseRepository.ResultCallback<IPlayable> {

        final RootActivity rootActivity;

        PlayableByIdCallback(RootActivity rootActivity) {
            this.rootActivity = rootActivity;
        }

        @Override
        public void error(String message) {
            AppLog.logError(RootActivity.TAG, "Error loading playable ID: " + message);
        }

        @Override
        public void onSuccess(IPlayable response) {
            // No null or playability check is made here, unlike in RestoreLastPlayableCallback.
            rootActivity.setCurrentTrack(response);
        }
    }
