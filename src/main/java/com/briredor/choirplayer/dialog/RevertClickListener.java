/*
 * Button listener that throws away the edit on any click: it restores initialOffset and then
 * dispatches, so the confirmed value is the starting offset.
 */
package com.briredor.choirplayer.dialog;

import android.content.DialogInterface;

/**
 * Listener to reset the offset when a dialog button is clicked.
 */
class RevertClickListener implements DialogInterface.OnClickListener
{
    final OffsetDialogFragment fragment;

    RevertClickListener(OffsetDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Same order as DismissRevertListener: reset to initialOffset first, then dispatch.
        fragment.updateOffsetText(fragment.initialOffset);
        fragment.dispatchOffsetConfirmed();
    }
}
