/*
 * Draws the slider thumb as a short rounded bar crossed by a center line, and snaps the percent
 * value to evenly spaced steps. The step size is 100 divided by the number of positions, and
 * snapPercent rounds each incoming value to the nearest multiple of it. Changing the positions
 * re-applies the current value so that it lands on the new grid.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public class SyncSlider extends TrackedSlider {

    private int snapPositions = 10;

    /**
     * Percent covered by one snap step; with the default 10 positions it is 10.
     */
    private float step = 100f / snapPositions;
    private float thumbRadius;
    private float thumbLength;

    public SyncSlider(Context context) {
        super(context);

        init();
    }

    public SyncSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        glowPaint.setAlpha(0); //hide glow

        // At a density of 2 these give a 10 px corner radius and a 40 px thumb.
        thumbRadius = dpToPx(5);
        thumbLength = dpToPx(20);
    }

    @Override
    protected void drawBar(Canvas canvas, RectF bounds) {
        RectF position = getThumbBounds(bounds);

        canvas.drawRoundRect(position, 0, 0, glowPaint);

        // The thumb is cut to thumbLength along the slider's axis, centered where the thumb bounds
        // sit, and keeps its full size across the axis.
        if (vertical) {
            float center = position.top + position.height() / 2;

            position.top = center - thumbLength / 2;
            position.bottom = center + thumbLength / 2;

            canvas.drawRoundRect(
                    position,
                    thumbRadius,
                    thumbRadius,
                    getThumbPaint());

            canvas.drawLine(
                    position.left,
                    center,
                    position.right,
                    center,
                    getThumbLinePaint());
        } else {
            float center = position.left + position.width() / 2;

            position.left = center - thumbLength / 2;
            position.right = center + thumbLength / 2;

            canvas.drawRoundRect(
                    position,
                    thumbRadius,
                    thumbRadius,
                    getThumbPaint());

            canvas.drawLine(
                    center,
                    position.top,
                    center,
                    position.bottom,
                    getThumbLinePaint());
        }
    }

    public void setPositions(int positions) {
        this.snapPositions = positions;

        step = 100f / snapPositions;
        // Re-applies the current value after the step changes, so it can be snapped to the new
        // step.
        setPercent(getPercent());
    }

    @Override
    protected float snapPercent(float percent) {
        // Steps of 1 percent or less (100 or more positions) leave the value unsnapped. Otherwise
        // it rounds to the nearest step, with halves going up: with step 10, 37 gives base 30 and
        // delta 7, so 40, while 34 gives 30.
        if (step > 1) {
            float base = (float) Math.floor(percent / step) * step;
            float delta = percent - base;

            if (delta >= (step / 2))
                return base + step;

            return base;
        }
        return percent;
    }
}
