/*
 * Receives all set lists for the menu. Success stores the list in setLists for position lookups
 * and submits the same list to the adapter, so lookup indices match row positions. Failure is only
 * logged and leaves the previous list in place.
 */
package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetList;

import java.util.List;

class SetListsLoadCallback implements BaseRepository.ResultCallback<List<SetList>> {

    final SetListMenuFragment fragment;

    SetListsLoadCallback(SetListMenuFragment setListMenuFragment) {
        fragment = setListMenuFragment;
    }

    @Override
    public void error(String s) {
        AppLog.logError(SetListMenuFragment.TAG, "Error getting set lists: " + s);
    }

    @Override
    public void onSuccess(List<SetList> item) {
        fragment.setLists = item;
        fragment.adapter.submitList(item);
    }
}
