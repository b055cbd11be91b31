/*
 * A touch-driven volume view that holds a 0–100 percent and shows it as the alpha of an optional
 * volume image. A vertical drag sets the percent from the finger's height once the debounce has
 * passed. A touch that ends without such a move counts as a tap and steps the level through 100,
 * 60 and 0. Values set through setPercent reach the listener via onValueChanged, and each finished
 * touch ends with onValueChangeFinished.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Date;

public class VolumeControl extends RelativeLayout implements PercentControl, VolumeView {
    private float percent;
    /**
     * The value reset() restores; it stays 100 until setDefaultPercentage changes it.
     */
    private float defaultPercent = 100;
    private float pixelsPerPercent;
    private boolean tapping;

    private float viewHeight = 0;
    private ValueChangeListener valueChangeCallback;

    private boolean variable = true;

    private ImageView volumeImage;
    private ImageView stageImage;
    private float volumeAlpha = 1f;
    private long lastTouchTime;
    private static long debounceMs = 300;

    public VolumeControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor sets 100 at the start; the one-argument constructor leaves percent
        // at 0. No callback is attached yet, so nothing is notified.
        setPercent(100);
    }

    public VolumeControl(Context context) {
        super(context, null);
    }

    private float clampPercent(float p) {
        if (p < 0) {
            p = 0;
        } else if (p > 100) {
            p = 100;
        }
        return p;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            if (getHeight() == viewHeight) {
                return;
            }
            viewHeight = getHeight();
            // Spreads 100 percent over the view's height: a 200 px view gives 2 px per percent.
            // Until the first layout that reports a change, this stays 0.
            pixelsPerPercent = (viewHeight) / (100);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (this.isEnabled()) {

            // On return, tapping is true only if no move got past the debounce, so the touch
            // counts as a tap.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    this.tapping = true;
                    lastTouchTime = new Date().getTime();
                    if (this.valueChangeCallback != null) {
                        this.valueChangeCallback.onTouchStart();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.variable) {
                        tapping = shouldIgnoreTouch();
                        if (tapping)
                            break;
                        float y = event.getY();
                        // Y grows downward, so the top maps to 100 and the bottom to 0: at 2 px
                        // per percent, y = 50 gives 100 - 25 = 75. Clamping covers moves past
                        // either edge.
                        float percent = 100 - y / pixelsPerPercent;
                        setPercent(clampPercent(percent));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (tapping) {
                        // The tap step is applied before the finish callback, so the callback
                        // receives the stepped value.
                        setPercent(cycleStep());
                    }
                    if (this.valueChangeCallback != null) {
                        this.valueChangeCallback.onValueChangeFinished(this, this.percent, tapping);
                    }
                    break;
            }
        }

        // Returns true whether or not the view is enabled, so this view keeps receiving the rest
        // of each gesture.
        return true;
    }

    // Moves within debounceMs of the touch-down are ignored; after that the flag is cleared.
    private boolean shouldIgnoreTouch() {
        // Once a move has cleared tapping, later moves skip the time check and drag freely.
        if (!tapping) {
            return false;
        }
        long now = new Date().getTime();
        if (now - lastTouchTime < debounceMs) {
            return true;
        }
        lastTouchTime = now;
        return false;
    }

    /**
     * Sends a value that is off the steps to the next step down in the cycle: 75 gives 60, 30
     * gives 0, and anything at or below 0 or above 100 gives 100.
     */
    private int snapToStep(int percent) {
        if (percent > 60 && percent <= 100) {
            return 60;
        }
        if (percent > 0 && percent <= 60) {
            return 0;
        }
        return 100;
    }

    // Steps through 100 -> 60 -> 0 -> 100.
    private float cycleStep() {
        // Truncates to an int, so 60.7 counts as 60 and steps to 0.
        int step = (int) percent;
        switch (step) {
            case 0:
                return 100;
            case 60:
                return 0;
            case 100:
                return 60;
            default:
                return snapToStep(step);
        }
    }

    public void applyPercent(float percent, boolean fireEvent) {
        // Stored as given, with no clamping here.
        this.percent = percent;

        if (volumeImage != null) {
            float alpha = percent / 100;
            // Fades from the last alpha applied here; fill-after keeps the end alpha once the 250
            // ms animation is over.
            AlphaAnimation anim = new AlphaAnimation(this.volumeAlpha, alpha);
            anim.setDuration(250);
            anim.setFillBefore(true);
            anim.setFillAfter(true);

            volumeImage.startAnimation(anim);
            this.volumeAlpha = alpha;
        }

        if (fireEvent) {
            if (this.valueChangeCallback != null) {
                this.valueChangeCallback.onValueChanged(this, this.percent);
            }
        }
    }

    @Override
    public void reset() {
        setPercent(defaultPercent);
    }

    @Override
    public void setDefaultPercentage(float p) {
        this.defaultPercent = p;
    }

    public void setIsVariable(boolean isVariable) {
        this.variable = isVariable;
    }

    @Override
    public void setPercent(float percent) {
        this.applyPercent(percent, true);
    }

    @Override
    public float getPercent() {
        return percent;
    }

    @Override
    public void setStageImage(ImageView image) {
        this.stageImage = image;
    }

    @Override
    public void setStageImageResource(int resource) {
        if (this.stageImage != null) {
            this.stageImage.setImageResource(resource);
        }
    }

    @Override
    public void setVolumeImage(ImageView image) {
        this.volumeImage = image;

        // Shows the current level at once, without animating.
        this.volumeImage.setAlpha(this.volumeAlpha);
    }

    @Override
    public void setVolumeImageResource(int resource) {
        if (this.volumeImage != null) {
            this.volumeImage.setImageResource(resource);
        }
    }

    @Override
    public void setValueChangeCallback(ValueChangeListener callback) {
        this.valueChangeCallback = callback;
    }

    @Override
    public ImageView getVolumeImage() {
        return this.volumeImage;
    }
}
