/*
 * Second step of adding a track: once the new entry is updated, only the row at the position
 * captured by the parent AddTrackCallback is refreshed, so its check mark is redrawn. A failure is
 * logged and reported through onAddFailed.
 */
package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetListEntry;

class EntryUpdateCallback implements BaseRepository.ResultCallback<SetListEntry> {

    final AddTrackCallback parent;

    EntryUpdateCallback(AddTrackCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(String s) {
        AppLog.logError(SetListMenuFragment.TAG, "Error updating set list entry: " + s);
        parent.fragment.onAddFailed();
    }

    @Override
    public void onSuccess(SetListEntry item) {
        parent.fragment.adapter.notifyItemChanged(parent.position);
    }
}
