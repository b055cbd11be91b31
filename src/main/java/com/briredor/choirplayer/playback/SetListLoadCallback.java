/*
 * Receives the repository result for SetListViewModel.loadSetList: on success it passes the set
 * list to the listener, if one was given, and on error it logs the message under the view model's
 * tag.
 */
package com.briredor.choirplayer.playback;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetList;

class SetListLoadCallback implements BaseRepository.ResultCallback<SetList> {

    final SetListViewModel owner;
    final SetListViewModel.SetListListener listener;

    SetListLoadCallback(SetListViewModel owner, SetListViewModel.SetListListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(SetList setList) {
        // The listener may be null, as restoreSelection loads with no listener.
        if (listener != null) {
            listener.onSetListLoaded(setList);
        }
    }

    @Override
    public void error(String message) {
        // The listener is not called on failure, so a caller waiting on it gets no reply.
        AppLog.logError(SetListViewModel.TAG, "Error getting current set list for state: " + message);
    }
}
