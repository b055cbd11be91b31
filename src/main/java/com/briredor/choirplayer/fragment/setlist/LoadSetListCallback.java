/*
 * Receives the result of loading a set list: success hands the list to the fragment through
 * applySetList, while failure is only logged under the fragment's tag, with nothing shown to the
 * user.
 */
package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetList;

class LoadSetListCallback implements BaseRepository.ResultCallback<SetList> {
    final SetListTracksFragment fragment;

    LoadSetListCallback(SetListTracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void error(String error) {
        AppLog.logError(SetListTracksFragment.TAG, "Error loading set list: " + error);
    }

    @Override
    public void onSuccess(SetList result) {
        SetListTracksFragment.applySetList(fragment, result);
    }
}
