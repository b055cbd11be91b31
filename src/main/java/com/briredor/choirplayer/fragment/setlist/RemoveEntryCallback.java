/*
 * Callback for deleting the entry record when a track is taken out of a set list. Errors are only
 * logged, because the row refresh depends on the set list save that RemoveTrackCallback handles.
 */
package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetListEntry;

class RemoveEntryCallback implements BaseRepository.ResultCallback<SetListEntry> {

    final SetListMenuFragment fragment;

    RemoveEntryCallback(SetListMenuFragment setListMenuFragment) {
        fragment = setListMenuFragment;
    }

    @Override
    public void error(String s) {
        AppLog.logError(SetListMenuFragment.TAG, "Error deleting set list when removing track: " + s);
    }

    @Override
    public void onSuccess(SetListEntry item) {
        // Ignore success in this case
    }
}
