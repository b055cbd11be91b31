/*
 * Handles the result of deleting set-list entries, the step after the order update in
 * UpdateOrderCallback. On success it reloads the set list's entries and saves the set list,
 * passing itself on so SaveSetListCallback can reach the fragment; on failure it logs and shows a
 * long snackbar.
 */
package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

class ReloadEntriesCallback implements BaseRepository.ResultCallback<List<SetListEntry>> {
    final UpdateOrderCallback parent;

    ReloadEntriesCallback(UpdateOrderCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(String error) {
        AppLog.logError(SetListTracksFragment.TAG, "Error deleting set list entries: " + error);
        SetListTracksFragment.showMessage(parent.fragment, R.string.error_saving_set_list_changes, Snackbar.LENGTH_LONG);
    }

    @Override
    public void onSuccess(List<SetListEntry> result) {
        parent.fragment.setList.reloadEntries();
        parent.fragment.setListRepository.saveSetList(parent.fragment.setList, new SaveSetListCallback(this));
    }
}
