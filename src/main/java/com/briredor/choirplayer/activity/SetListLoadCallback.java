/*
 * Applies a loaded set list to RootActivity. It saves the list as the selection, picks the
 * playable to start with, shows the player with it, stores its ID as the last played, and then
 * updates the audio service and the view.
 */
package com.briredor.choirplayer.activity;

import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayer.presentation.SetListNavigator;

class SetListLoadCallback implements BaseRepository.ResultCallback<SetList> {

        final RootActivity rootActivity;
        /**
         * ID of the playable to start with. It may be null, in which case the set list's first
         * playable is used.
         */
        final String playableId;

        SetListLoadCallback(RootActivity rootActivity, String playableId) {
            this.rootActivity = rootActivity;
            this.playableId = playableId;
        }

        @Override
        public void error(String message) {
            AppLog.logError(RootActivity.TAG, "Error loading set list: " + message);
        }

        @Override
        public void onSuccess(SetList response) {
            rootActivity.playlistViewModel.setSetList(response);
            rootActivity.playlistViewModel.saveSelection(rootActivity.getApplicationContext());

            SetListNavigator navigator = rootActivity.playlistViewModel.getNavigator();

            IPlayable playable = null;
            // The first playable is used when no ID is given or the set list lacks it. For
            // example, an ID from a different set list starts at the first entry.
            if (this.playableId != null && navigator.containsPlayable(this.playableId)) {
                playable = navigator.getPlayableById(this.playableId);
            } else {
                playable = navigator.getFirstPlayable();
            }

            rootActivity.showPlayer();
            rootActivity.playerViewModel.setPlayable(playable);
            // When no playable is found, the saved last ID is cleared with null.
            AppPreferences.getInstance().setLastPlayableId(playable != null ? playable.getPlayableId() : null);

            Analytics.trackSetList(response);
            rootActivity.updateAudioService(playable);
            rootActivity.refreshView();
        }
    }
