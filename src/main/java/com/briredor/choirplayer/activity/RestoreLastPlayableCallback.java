/*
 * Restores the playable found under the last saved ID as RootActivity's current track. The view is
 * refreshed only when the top back stack entry is the player or null.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IPlayable;

class RestoreLastPlayableCallback implements BaseRepository.ResultCallback<IPlayable> {

        final RootActivity rootActivity;

        RestoreLastPlayableCallback(RootActivity rootActivity) {
            this.rootActivity = rootActivity;
        }

        @Override
        public void error(String message) {
            AppLog.logError(RootActivity.TAG, "Error restoring current playable from last playable id");
        }

        @Override
        public void onSuccess(IPlayable response) {
            // A null result, or one that cannot play, is dropped and the current track stays
            // unchanged.
            if (response == null || !response.isAbleToPlay()) return;

            // The name is read before setCurrentTrack, so the check below sees the stack as it
            // stood when the result arrived.
            String topStack = rootActivity.currentBackStackName();
            rootActivity.setCurrentTrack(response, false);

            if (topStack == null || RootActivity.TAG_PLAYER.equals(topStack)) {
                rootActivity.refreshView();
            }
        }
    }
