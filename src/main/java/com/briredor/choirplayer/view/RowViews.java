/*
 * Plain holder for the views of one list row and for that row's position, with no logic beyond
 * getters and setters. Each view field stays null, and position stays 0, until its setter is
 * called, so callers must set a view before reading it. The control field is typed as the
 * VolumeView interface, so it can hold either a VolumeControl or a VolumeSlider.
 */
package com.briredor.choirplayer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RowViews {
    private View rootView;
    private View bottomView;
    private View topView;
    private View iconView;
    private View extraView;
    /**
     * Stored as given, with no range check.
     */
    private int position;
    /**
     * Callers reach the percent, callback and image methods through this interface without knowing
     * which widget the row holds.
     */
    private VolumeView control;
    private TextView label;
    private TextView timeView;
    private ToggleImageButton toggleButton;
    private VolumeButton volumeButton;
    private ImageView volumeIcon;

    public View getRootView() { return this.rootView; }
    public void setRootView(final View rootView) { this.rootView = rootView; }

    public View getBottomView() { return this.bottomView; }
    public void setBottomView(final View bottomView) { this.bottomView = bottomView; }

    public View getTopView() { return this.topView; }
    public void setTopView(final View topView) { this.topView = topView; }

    public View getIconView() { return this.iconView; }
    public void setIconView(final View iconView) { this.iconView = iconView; }

    public View getExtraView() { return this.extraView; }
    public void setExtraView(final View extraView) { this.extraView = extraView; }

    public TextView getLabel() { return this.label; }
    public void setLabel(final TextView label) { this.label = label; }

    public TextView getTimeView() { return this.timeView; }
    public void setTimeView(final TextView tv) { this.timeView = tv; }

    public int getPosition() { return this.position; }
    public void setPosition(final int position) { this.position = position; }

    public VolumeView getControl() { return this.control; }
    public void setControl(final VolumeView control) { this.control = control; }

    public ToggleImageButton getToggleButton() { return this.toggleButton; }
    public void setToggleButton(final ToggleImageButton toggleButton) {
        this.toggleButton = toggleButton;
    }

    public VolumeButton getVolumeButton() { return this.volumeButton; }
    public void setVolumeButton(final VolumeButton volumeButton) {
        this.volumeButton = volumeButton;
    }

    public ImageView getVolumeIcon() { return this.volumeIcon; }

    public void setVolumeIcon(final ImageView icon) {
        this.volumeIcon = icon;
    }
}
