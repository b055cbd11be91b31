package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Last step of the save chain begun by UpdateOrderCallback. It reaches the fragment through
 * parent.parent.fragment and reports either outcome with a long snackbar.
 */
class SaveSetListCallback implements BaseRepository.ResultCallback<SetList> {
    final ReloadEntriesCallback parent;

    SaveSetListCallback(ReloadEntriesCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(String error) {
        AppLog.logError(SetListTracksFragment.TAG, "Error deleting set list entries: " + error);
        SetListTracksFragment.showMessage(parent.parent.fragment, R.string.error_saving_set_list_changes, Snackbar.LENGTH_LONG);
    }

    @Override
    public void onSuccess(SetList result) {
        SetListTracksFragment.showMessage(parent.parent.fragment, R.string.saved_set_list_changes, Snackbar.LENGTH_LONG);
    }
}
