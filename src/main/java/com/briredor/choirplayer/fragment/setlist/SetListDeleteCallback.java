/*
 * Callback for deleting a set list from the info screen. A failure is logged and shown as a
 * snackbar anchored to the delete button, and a success clears any selection pointing at the
 * deleted list before sending the finished result.
 */
package com.briredor.choirplayer.fragment.setlist;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

class SetListDeleteCallback implements BaseRepository.ResultCallback<SetList> {

    final SetListInfoFragment fragment;
    final long setListId;

    SetListDeleteCallback(final SetListInfoFragment infoFragment, final long id) {
        fragment = infoFragment;
        setListId = id;
    }

    @Override
    public void error(String error) {
        AppLog.logError(SetListInfoFragment.TAG, "Error deleting setlist: " + error);
        Snackbar.make(fragment.deleteButton, fragment.getString(R.string.error_deleting_setlist), Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void onSuccess(SetList item) {
        // The selection is cleared and stored only when it is locked and holds the deleted id, for
        // example deleting id 7 while id 7 is locked; other selections stay.
        if (fragment.viewModel.isSelectionLocked() && fragment.viewModel.getSetListId().longValue() == setListId) {
            fragment.viewModel.clearSetList();
            fragment.viewModel.saveSelection(fragment.getContext());
        }

        fragment.notifyFinished();
    }
}
