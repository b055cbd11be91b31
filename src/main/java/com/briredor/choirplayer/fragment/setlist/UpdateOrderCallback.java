/*
 * Starts the save chain once the entry order update returns: success deletes the entries passed at
 * construction and continues in ReloadEntriesCallback, while failure logs and shows a long
 * snackbar.
 */
package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetListEntry;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

class UpdateOrderCallback implements BaseRepository.ResultCallback<List<SetListEntry>> {
    final SetListTracksFragment fragment;
    /**
     * Raw list handed unchanged to deleteEntries; ReloadEntriesCallback and SaveSetListCallback
     * reach the fragment through this object.
     */
    final List entries;

    UpdateOrderCallback(SetListTracksFragment fragment, List entries) {
        this.fragment = fragment;
        this.entries = entries;
    }

    @Override
    public void error(String error) {
        AppLog.logError(SetListTracksFragment.TAG, "Error updating set list entries order: " + error);
        SetListTracksFragment.showMessage(fragment, R.string.error_saving_set_list_changes, Snackbar.LENGTH_LONG);
    }

    @Override
    public void onSuccess(List<SetListEntry> result) {
        fragment.entryRepository.deleteEntries(entries, new ReloadEntriesCallback(this));
    }
}
