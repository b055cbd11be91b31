package com.briredor.choirplayer.dialog;

import android.view.View;

/**
 * Listener to step the offset down when clicked.
 */
class ShowDialogClickListener implements View.OnClickListener
{

    final OffsetDialogFragment fragment;

    ShowDialogClickListener(OffsetDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // Only calls stepDown, whatever the class name suggests.
        fragment.stepDown();
    }
}
