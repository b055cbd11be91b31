/*
 * Dialog button listener that forwards any click, whichever button was pressed, to the fragment's
 * dispatchOffsetConfirmed, leaving the edited offset as it is.
 */
package com.briredor.choirplayer.dialog;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{

    final OffsetDialogFragment fragment;

    ConfirmClickListener(OffsetDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Dispatches without resetting the offset, unlike RevertClickListener.
        fragment.dispatchOffsetConfirmed();
    }
}
