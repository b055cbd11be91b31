package com.briredor.choirplayer.dialog;

import android.view.View;

/**
 * Listener to step the offset up when clicked
 */
class ClearClickListener implements View.OnClickListener
{
    final OffsetDialogFragment fragment;

    ClearClickListener(OffsetDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Calls stepUp; nothing is cleared here.
        fragment.stepUp();
    }
}
