/*
 * Shared surface of VolumeControl and VolumeSlider: percent access, optional stage and volume
 * images, a change listener, a tag and enabled state.
 */
package com.briredor.choirplayer.view;

import android.widget.ImageView;

public interface VolumeView extends PercentControl {
    float getPercent();
    void setStageImage(ImageView image);
    void setStageImageResource(int resource);
    void setValueChangeCallback(ValueChangeListener callback);
    void setTag(Object tag);
    void setVolumeImage(ImageView image);
    void setVolumeImageResource(int resource);
    ImageView getVolumeImage();
    void setEnabled(boolean enabled);
    boolean isEnabled();
}
