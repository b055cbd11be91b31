package com.briredor.choirplayer.dialog;

import android.content.DialogInterface;

/**
 * Listener to reset the offset when the dialog is dismissed.
 */
class DismissRefreshListener implements DialogInterface.OnDismissListener
{
    final OffsetDialogFragment fragment;

    DismissRefreshListener(OffsetDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Resets to initialOffset, then dispatches; RefreshClickListener does the same pair on a
        // button click.
        fragment.updateOffsetText(fragment.initialOffset);
        fragment.dispatchOffsetConfirmed();
    }
}
