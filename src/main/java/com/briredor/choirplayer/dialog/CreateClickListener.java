/*
 * Handles taps on the create button of the set list name dialog: it clears the old message,
 * disables the button with a wait label, then saves the typed name through the fragment.
 */
package com.briredor.choirplayer.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.briredor.choirplayers.R;

class CreateClickListener implements View.OnClickListener
{

    final ShowListener showListener;
    final Button button;
    final DialogInterface dialog;

    CreateClickListener(ShowListener showListener, Button button, DialogInterface dialog)
    {
        this.showListener = showListener;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        showListener.messageView.setText("");
        // The button stays disabled until SetListSaveCallback re-enables it, so repeated taps
        // cannot start a second save.
        button.setEnabled(false);
        button.setText(R.string.please_wait);
        showListener.fragment.saveSetList(showListener.nameEditText.getText().toString(), new SetListSaveCallback(this));
    }
}
