/*
 * Slider whose thumb is a rounded bar 20 dp long, drawn across the track with a line through its
 * center, and whose percent snaps to multiples of 10.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public class PitchSlider extends TrackedSlider {
    private float thumbCornerRadius;
    private float thumbLength;

    public PitchSlider(Context context) {
        this(context, null);
    }

    public PitchSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PitchSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThumb(context);
    }

    private void initThumb(Context context) {
        // Alpha 0 makes the glow rectangle drawn in drawBar invisible.
        glowPaint.setAlpha(0);
        thumbCornerRadius = dpToPx(5.0f);
        thumbLength = dpToPx(20.0f);
    }

    @Override
    protected void drawBar(Canvas canvas, RectF boundRect) {
        RectF thumbBounds = getThumbBounds(boundRect);
        canvas.drawRoundRect(thumbBounds, 0, 0, glowPaint);
        if (vertical) {
            float centerY = thumbBounds.top + thumbBounds.height() / 2;
            // The thumb bounds are shortened along the track to thumbLength, centered on the thumb
            // position, while the cross-axis span is kept.
            thumbBounds.top = centerY - thumbLength / 2;
            thumbBounds.bottom = centerY + thumbLength / 2;
            canvas.drawRoundRect(thumbBounds, thumbCornerRadius, thumbCornerRadius, getThumbPaint());
            canvas.drawLine(thumbBounds.left, centerY, thumbBounds.right, centerY, getThumbLinePaint());
        } else {
            float centerX = thumbBounds.left + thumbBounds.width() / 2;
            thumbBounds.left = centerX - thumbLength / 2;
            thumbBounds.right = centerX + thumbLength / 2;
            canvas.drawRoundRect(thumbBounds, thumbCornerRadius, thumbCornerRadius, getThumbPaint());
            canvas.drawLine(centerX, thumbBounds.top, centerX, thumbBounds.bottom, getThumbLinePaint());
        }
    }

    @Override
    protected float snapPercent(float percent) {
        float halfPercentPerPosition = 10.0f / 2;
        // Rounds to the nearest 10 with halves going up: 34.9 gives 30 and 35 gives 40; for -3,
        // floor gives -10 and delta 7 rounds up to 0.
        float lowerPercent = (float) Math.floor(percent / 10.0f) * 10.0f;
        float delta = percent - lowerPercent;
        if (delta < halfPercentPerPosition) {
            return lowerPercent;
        } else {
            return lowerPercent + 10.0f;
        }
    }
}
