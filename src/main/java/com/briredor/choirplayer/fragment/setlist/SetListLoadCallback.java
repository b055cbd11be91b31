/*
 * Callback for the info screen's set list fetch. Success hands the list to showSetList, and
 * failure logs the error and shows a snackbar anchored to the delete button. After a failure
 * setList stays null, so save, delete and share do nothing.
 */
package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

class SetListLoadCallback implements BaseRepository.ResultCallback<SetList> {

    final SetListInfoFragment fragment;

    SetListLoadCallback(final SetListInfoFragment infoFragment) {
        fragment = infoFragment;
    }

    @Override
    public void error(String error) {
        AppLog.logError(SetListInfoFragment.TAG, "Error loading set list: " + error);
        Snackbar.make(fragment.deleteButton, fragment.getString(R.string.error_loading_set_list), Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void onSuccess(SetList item) {
        fragment.showSetList(item);
    }
}
