/*
 * Handles the playable loaded for adding to a set list. On success it wraps the playable in a new
 * entry, attaches the entry to the held set list and passes it to the fragment's entry repository
 * for update. The EntryUpdateCallback built from this object reads the fragment and row position
 * back from these fields, and a failure at either step ends in onAddFailed.
 */
package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayer.model.db.SetListEntry;

class AddTrackCallback implements BaseRepository.ResultCallback<IPlayable> {

    final SetListMenuFragment fragment;
    final SetList setList;
    final int position;

    AddTrackCallback(SetListMenuFragment setListMenuFragment,
                     SetList setList,
                     int position) {
        this.fragment = setListMenuFragment;
        this.setList = setList;
        this.position = position;
    }

    @Override
    public void error(String s) {
        AppLog.logError(SetListMenuFragment.TAG, "Error getting track to add to set list: " + s);
        fragment.onAddFailed();
    }

    @Override
    public void onSuccess(IPlayable item) {
        SetListEntry entry = new SetListEntry();
        entry.setPlayable(item);
        setList.addSetListEntry(entry);
        fragment.entryRepository.updateEntry(entry, new EntryUpdateCallback(this));
    }
}
