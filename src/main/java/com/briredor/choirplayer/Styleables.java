/*
 * Static aliases for the generated attribute arrays, giving the custom views one import point for
 * reading their XML attributes. The class only holds constants and cannot be instantiated.
 */
package com.briredor.choirplayer;

import com.briredor.choirplayers.R;

/**
 * The custom views' attribute arrays, read by index; declared in res/values/attrs.xml in that order.
 */
public final class Styleables {
    public static final int[] LoadingControl = R.styleable.LoadingControl;
    public static final int[] VideoBackgroundView = R.styleable.VideoBackgroundView;
    public static final int[] ToggleImageButton = R.styleable.ToggleImageButton;
    public static final int[] LevelControl = R.styleable.LevelControl;
    public static final int[] LevelMeter = R.styleable.LevelMeter;
    public static final int[] VolumeButton = R.styleable.VolumeButton;
    public static final int[] DrawableSlider = R.styleable.DrawableSlider;
    public static final int[] TrackedView = R.styleable.TrackedView;
    /**
     * The field name differs from the resource name: Slider maps to the ChoirSlider declaration.
     */
    public static final int[] Slider = R.styleable.ChoirSlider;

    /**
     * The private constructor keeps the constant holder from being instantiated.
     */
    private Styleables() {
    }
}
