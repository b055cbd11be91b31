/*
 * Runs when the create set list dialog is shown, taking its positive button and giving it a
 * CreateClickListener. It also holds the fragment, message view and name field that the click
 * listener and save callback read.
 */
package com.briredor.choirplayer.dialog;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class ShowListener implements DialogInterface.OnShowListener
{

    final CreateSetListDialogFragment fragment;
    final TextView messageView;
    final EditText nameEditText;

    ShowListener(CreateSetListDialogFragment fragment, TextView messageView, EditText nameEditText)
    {
        this.fragment = fragment;
        this.messageView = messageView;
        this.nameEditText = nameEditText;
    }

    @Override
    public void onShow(DialogInterface dialogInterface)
    {
        // The cast relies on the dialog being the androidx AlertDialog built in onCreateDialog.
        Button button = ((androidx.appcompat.app.AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new CreateClickListener(this, button, dialogInterface));
    }
}
