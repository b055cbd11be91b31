/*
 * Receives the repository's result for an imported set list. On error it reports a message and
 * closes the dialog; on success it sends the new set list id to the host under LOAD_SET_LIST and
 * closes the dialog.
 */
package com.briredor.choirplayer.dialog;

import android.os.Bundle;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayers.R;

class ImportSetListCallback implements BaseRepository.ResultCallback<SetList>
{

    final ImportSetListDialogFragment fragment;

    ImportSetListCallback(ImportSetListDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void error(String errorMessage)
    {
        // The repository's error text is dropped; only the fixed string resource goes out, with
        // length 2.
        fragment.showMessageAndDismiss(R.string.set_list_import_error, 2);
    }

    @Override
    public void onSuccess(SetList setList)
    {
        Bundle bundle = new Bundle();
        // The saved set list's id goes to the host under RESULT_ARG_ID before dismiss() is called.
        bundle.putLong(ImportSetListDialogFragment.RESULT_ARG_ID, setList.getId());
        fragment.sendResult(ImportSetListDialogFragment.LOAD_SET_LIST, bundle);
        fragment.dismiss();
    }
}
