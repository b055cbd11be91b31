/*
 * An image button that flips between a checked look and an unchecked look on each click. The
 * unchecked image and background are the ones the button already got from its layout attributes,
 * and the checked ones come from custom attributes. updateChecked swaps image and background
 * together and can tell the listener. The checked state is saved in a Bundle, and restoring it
 * applies the look without notifying.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.briredor.choirplayer.Styleables;
import com.briredor.choirplayers.R;

public class ToggleImageButton extends AppCompatImageButton {

    /**
     * A callback called when the check state has changed.
     */
    public interface OnCheckedChangedListener {
        void onCheckedChanged(ToggleImageButton toggleButton, boolean isChecked);
    }

    private OnCheckedChangedListener listener;
    private boolean checked = false;
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    private Drawable checkedBackground;
    private Drawable uncheckedBackground;
    private int checkedColor;
    private int uncheckedColor;

    public ToggleImageButton(Context context) {
        super(context, null);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super has applied the standard attributes, so getDrawable and getBackground
        // below return the layout's own src and background, which become the unchecked look.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ToggleImageButton);
        // Checked defaults to true when the attribute is missing.
        checked = a.getBoolean(R.styleable.ToggleImageButton_checked, true);
        checkedDrawable = a.getDrawable(R.styleable.ToggleImageButton_checkedSrc);
        uncheckedDrawable = getDrawable();
        checkedColor = a.getColor(R.styleable.ToggleImageButton_checkedColor, 0);
        uncheckedColor = a.getColor(R.styleable.ToggleImageButton_uncheckedColor, 0);
        if(a.hasValue(R.styleable.ToggleImageButton_checkedBackground))
            checkedBackground = a.getDrawable(R.styleable.ToggleImageButton_checkedBackground);
        else
            checkedBackground = null;
        uncheckedColor = a.getColor(R.styleable.ToggleImageButton_uncheckedColor, 0);
        uncheckedBackground = getBackground();
        a.recycle();

        // Applies the look for the initial state; no listener can be set yet, so nobody is
        // notified.
        setChecked(checked);
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if(state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The keys must match the ones written in onSaveInstanceState.
            checked = bundle.getBoolean("mChecked");
            state = bundle.getParcelable("superState");
        }
        // The plain View state is restored first, then the check look is applied without calling
        // the listener.
        super.onRestoreInstanceState(state);
        updateChecked(checked, false);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("mChecked", checked);
        bundle.putParcelable("superState", super.onSaveInstanceState());
        return bundle;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        // Flips the state before super.performClick, so click listeners read the new value from
        // isChecked.
        setChecked(!checked);
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        updateChecked(checked, true);
    }

    public void updateChecked(boolean isChecked, boolean notifyListener) {
        checked = isChecked;
        setImageDrawable(checked ? checkedDrawable : uncheckedDrawable);
        // Background drawables take priority when both are set; otherwise two non-zero colors are
        // swapped; otherwise the background stays as it is. A color of 0 counts as unset here.
        if(checkedBackground != null && uncheckedBackground != null)
            setBackground(checked ? checkedBackground : uncheckedBackground);
        else if(checkedColor != 0 && uncheckedColor != 0)
            setBackgroundColor(checked ? checkedColor : uncheckedColor);

        // The listener is called even when the state did not change.
        if (notifyListener)
            notifyListener(checked);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled buttons are drawn at 60 percent opacity.
        setAlpha(enabled ? 1f : 0.6f);
    }

    /**
     * Sets the listener to be called when the checked as changed.
     *
     * @param listener the listener
     */
    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    private void notifyListener(boolean isChecked) {
        if (listener != null)
            listener.onCheckedChanged(this, isChecked);
    }
}
