/*
 * Callback for the track loaded in the menu's onStart. The loaded item itself is not used: success
 * rebinds every row so the check marks are worked out again, and failure is only logged.
 */
package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IPlayable;

class TrackLoadCallback implements BaseRepository.ResultCallback<IPlayable> {

    final SetListMenuFragment fragment;

    TrackLoadCallback(SetListMenuFragment setListMenuFragment) {
        fragment = setListMenuFragment;
    }

    @Override
    public void error(String s) {
        AppLog.logError(SetListMenuFragment.TAG, "Error getting track: " + s);
    }

    @Override
    public void onSuccess(IPlayable item) {
        fragment.adapter.notifyDataSetChanged();
    }
}
