package com.briredor.choirplayer.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{

    final OffsetDialogFragment fragment;

    CancelClickListener(OffsetDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Dispatches without resetting the offset, unlike RefreshClickListener.
        fragment.dispatchOffsetConfirmed();
    }
}
