/*
 * Callback for saving a set list after one of its entries was removed in memory. On success only
 * the row at the given adapter position is refreshed, so its check mark is rebound from the
 * updated entries; failures are logged and passed to onRemoveFailed.
 */
package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetList;

class RemoveTrackCallback implements BaseRepository.ResultCallback<SetList> {

    final SetListMenuFragment fragment;
    final int position;

    RemoveTrackCallback(SetListMenuFragment setListMenuFragment, int position) {
        fragment = setListMenuFragment;
        this.position = position;
    }

    @Override
    public void error(String s) {
        AppLog.logError(SetListMenuFragment.TAG, "Error updating set list when removing track: " + s);
        fragment.onRemoveFailed();
    }

    @Override
    public void onSuccess(SetList item) {
        fragment.adapter.notifyItemChanged(position);
    }
}
