/*
 * Dismiss listener that, on any dismissal of the dialog, sets the fragment's offset text back to
 * initialOffset and then reports it through dispatchOffsetConfirmed.
 */
package com.briredor.choirplayer.dialog;

import android.content.DialogInterface;

/**
 * Listener to reset the offset when the dialog is dismissed.
 */
class DismissRevertListener implements DialogInterface.OnDismissListener
{
    final OffsetDialogFragment fragment;

    DismissRevertListener(OffsetDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Resets to initialOffset, then dispatches; RevertClickListener does the same pair on a
        // button click.
        fragment.updateOffsetText(fragment.initialOffset);
        // Because the dispatch comes after the reset, receivers get the restored initial offset.
        fragment.dispatchOffsetConfirmed();
    }
}
