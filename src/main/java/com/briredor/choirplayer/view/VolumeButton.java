/*
 * A button that steps a volume through 100, 50 and 0 on each click and shows it either as text or
 * as opacity. Every change goes through applyVolume, which refreshes the checked drawable state,
 * updates the display and may notify the listener. The checked state is on for any volume above 0.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.briredor.choirplayer.Styleables;
import com.briredor.choirplayers.R;

public class VolumeButton extends AppCompatButton implements Resettable {
    /**
     * Merged into the drawable state whenever the volume is above 0.
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    public interface OnVolumeChangedListener {
        void onVolumeChanged(VolumeButton button, int vol);
    }

    private OnVolumeChangedListener volumeChangeListener;
    private int volume;
    private int defaultVolume = 100;
    private boolean alphaMode = false;
    private int textResId;

    public VolumeButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public VolumeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.VolumeButton);
        alphaMode = typedArray.getBoolean(R.styleable.VolumeButton_volumeFadeMode, alphaMode);
        // The text resource is a format string filled with the volume number.
        textResId = typedArray.getResourceId(R.styleable.VolumeButton_volumeText, R.string.empty);
        typedArray.recycle();

        init();
    }

    private void init() {
        volumeChangeListener = null;
        volume = 100;

        updateDisplay();
    }

    private void cycleVolume() {
        nextVolume();
    }

    private void applyAlpha() {
        // Maps 0 to 0.6, 50 to 0.8 and 100 to about 1.0.
        float alpha = 0.6f + (((float) volume / 100) * 0.39999998f);
        setAlpha(alpha);
    }

    private void applyText() {
        setText(getContext().getResources().getString(textResId, volume));
    }

    private void updateDisplay() {
        if(alphaMode) {
            applyAlpha();
        } else {
            applyText();
        }
    }

    private void nextVolume() {
        // The cycle runs 100, 50, 0 and back to 100; any other value jumps to 100.
        switch(volume) {
            case 0:
                setVolume(100);
                break;
            case 100:
                setVolume(50);
                break;
            case 50:
                setVolume(0);
                break;
            default:
                setVolume(100);
                break;
        }
    }

    public int getVolume() {
        return this.volume;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the checked state that may be merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (volume > 0)
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);

        return drawableState;
    }

    @Override
    public boolean performClick() {
        // The volume changes before super.performClick, so click listeners see the new value.
        cycleVolume();
        return super.performClick();
    }

    @Override
    public void reset() {
        setVolume(defaultVolume);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // In fade mode this replaces the volume-based alpha until the volume next changes.
        setAlpha(enabled ? 1f : 0.5f);
    }

    public void setOnVolumeChangeListener(OnVolumeChangedListener listener) {
        this.volumeChangeListener = listener;
    }

    public void setVolume(int vol) {
        applyVolume(vol, true);
    }

    private void notifyVolumeChanged(int volume) {
        if(volumeChangeListener != null)
            volumeChangeListener.onVolumeChanged(this, volume);
    }

    public void applyVolume(int vol, boolean callListener) {
        // There is no range check: any int is stored and shown.
        volume = vol;

        // Makes onCreateDrawableState run again, so the checked state follows the new volume.
        refreshDrawableState();
        updateDisplay();

        if(callListener) {
            notifyVolumeChanged(volume);
        }
    }
}
