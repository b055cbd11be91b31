/*
 * Restores the create button after a save attempt from CreateSetListDialogFragment. On error it
 * logs, re-enables the button and shows an error in the message view, keeping the dialog open for
 * another try; on success it dismisses the dialog.
 */
package com.briredor.choirplayer.dialog;

import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.SetList;
import com.briredor.choirplayers.R;

class SetListSaveCallback implements BaseRepository.ResultCallback<SetList>
{

    final CreateClickListener clickListener;

    SetListSaveCallback(CreateClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public void error(String errorMessage)
    {
        AppLog.logError(CreateSetListDialogFragment.TAG, "Error saving setlist: " + errorMessage);
        clickListener.button.setEnabled(true);
        clickListener.button.setText(R.string.create);
        clickListener.showListener.messageView.setText(R.string.error_saving_setlist);
    }

    @Override
    public void onSuccess(SetList setList)
    {
        clickListener.button.setEnabled(true);
        clickListener.button.setText(R.string.create);
        // Dismissing runs the fragment's onDismiss, which notifies a parent that implements
        // OnDismissCallback.
        clickListener.dialog.dismiss();
    }
}
