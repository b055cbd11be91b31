package com.briredor.choirplayer.view;

import android.view.View;

public interface ValueChangeListener {
    /**
     * Called each time the level is applied with events on. The second argument carries the new
     * value.
     */
    void onValueChanged(View view, float value);
    /**
     * tapped is true when the touch ended as a tap that stepped the level.
     */
    void onValueChangeFinished(View view, float value, boolean tapped);
    void onTouchStart();
}
