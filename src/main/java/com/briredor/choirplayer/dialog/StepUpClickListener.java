/*
 * Forwards every click, whichever view it came from, to stepUp on the offset dialog fragment fixed
 * at construction.
 */
package com.briredor.choirplayer.dialog;

import android.view.View;

/**
 * Listener to step the offset up when clicked
 */
class StepUpClickListener implements View.OnClickListener
{
    final OffsetDialogFragment fragment;

    StepUpClickListener(OffsetDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.stepUp();
    }
}
