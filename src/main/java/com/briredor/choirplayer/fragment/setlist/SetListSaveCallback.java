/*
 * Callback for saving edits on the info screen. Success sends the finished result, and failure is
 * only logged, so no finished result is sent and the edited name stays in the field.
 */
package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetList;

class SetListSaveCallback implements BaseRepository.ResultCallback<SetList> {

    final SetListInfoFragment fragment;

    SetListSaveCallback(final SetListInfoFragment infoFragment) {
        fragment = infoFragment;
    }

    @Override
    public void error(String error) {
        AppLog.logError(SetListInfoFragment.TAG, "Error saving changes to Set List: " + error);
    }

    @Override
    public void onSuccess(SetList item) {
        fragment.notifyFinished();
    }
}
