package com.briredor.choirplayer.dialog;

import android.view.View;

import com.briredor.choirplayer.view.ValueChangeListener;

/**
 * Listener to update the offset if the seek bar position changes
 */
class SeekBarListener implements ValueChangeListener
{

    final OffsetDialogFragment fragment;

    SeekBarListener(OffsetDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onTouchStart()
    {
        //No-Op
    }

    @Override
    public void onValueChanged(View view, float value)
    {
        // The slider value and max are truncated to int before scaling. While dragging, the offset
        // is only refreshed, not committed.
        int offset = fragment.percentToOffset((int) value, (int) fragment.syncSlider.getMax());
        fragment.updateOffsetText(offset);
    }

    @Override
    public void onValueChangeFinished(View view, float value, boolean tapped)
    {
        // Same scaling, but commits; tapped is ignored, so a tap commits like a drag and a change
        // not made by touch commits too.
        int offset = fragment.percentToOffset((int) value, (int) fragment.syncSlider.getMax());
        fragment.updateOffsetText(offset);
        fragment.dispatchOffsetChanged(offset);
    }
}
