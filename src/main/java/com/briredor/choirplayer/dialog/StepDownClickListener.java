/*
 * Forwards every click, whichever view it came from, to stepDown on the offset dialog fragment
 * fixed at construction.
 */
package com.briredor.choirplayer.dialog;

import android.view.View;

/**
 * Listener to step the offset down when clicked.
 */
class StepDownClickListener implements View.OnClickListener
{

    final OffsetDialogFragment fragment;

    StepDownClickListener(OffsetDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.stepDown();
    }
}
