/*
 * Base slider that draws a thin track inset by padding along its long axis, then a thumb at the
 * current percent. draw runs drawBackground, drawTrack and drawBar in that order, skipping the
 * first two when the hide attributes are set, and subclasses override these steps and
 * getThumbBounds. Orientation is chosen in onLayout from the usable size, and paints fetched
 * through applyEnabledAlpha are dimmed while the view is disabled.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.briredor.choirplayer.Styleables;
import com.briredor.choirplayers.R;

public class Slider extends VariableControl {
    private int trackColorRes = R.color.dialOutColor;

    protected Paint borderPaint;
    protected Paint trackPaint;
    protected Paint thumbPaint;
    protected Paint glowPaint;

    protected float trackCornerRadius;
    protected float thumbWidth;

    protected boolean shadowEnabled = false;

    private boolean hideBackground;
    private boolean hideTrack;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Slider);
        // Attributes are read by index, so these rely on the order of Styleables.Slider: hide
        // background, hide track, track color.
        hideBackground = a.getBoolean(0, false);
        hideTrack = a.getBoolean(1, false);
        trackColorRes = a.getResourceId(2, R.color.dialOutColor);
        a.recycle();
        initPaints(context);
    }

    private void initPaints(Context context) {
        // Padding is also the thumb's half-length in getThumbBounds; subclasses overwrite it after
        // this runs.
        padding = dpToPx(32.0f);
        thumbWidth = dpToPx(4.0f);
        trackCornerRadius = dpToPx(2.0f);
        borderPaint = createPaint(context, R.color.colorPrimaryDark);
        trackPaint = createPaint(context, trackColorRes);
        thumbPaint = createPaint(context, R.color.mainDialColor);
        glowPaint = new Paint();
        glowPaint.setColor(context.getResources().getColor(R.color.red));
        glowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Alpha 50 of 255 gives a faint red glow behind the thumb.
        glowPaint.setAlpha(50);
        positions = 11;
    }

    protected void drawTrack(Canvas canvas, RectF boundRect) {
        if (shadowEnabled) {
            drawShadow(canvas, boundRect);
        }
        canvas.drawRoundRect(boundRect,
                trackCornerRadius, trackCornerRadius, getTrackPaint());
    }

    protected void drawShadow(Canvas canvas, final RectF boundRect) {
        final float width = dpToPx(7.0f);
        // A fresh paint copied from trackPaint is built on each draw, so trackPaint itself keeps
        // no blur or stroke changes.
        final Paint shadowPaint = new Paint();
        shadowPaint.set(trackPaint);
        shadowPaint.setStrokeWidth(width);
        shadowPaint.setDither(true);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setAlpha(150);
        // The blur radius equals the 7 dp stroke width, spreading the shadow around the track's
        // center line.
        shadowPaint.setMaskFilter(new BlurMaskFilter(width, BlurMaskFilter.Blur.NORMAL));
        if (vertical) {
            canvas.drawLine(boundRect.centerX(), boundRect.top, boundRect.centerX(),
                    boundRect.bottom, shadowPaint);
        } else {
            canvas.drawLine(boundRect.left, boundRect.centerY(), boundRect.right,
                    boundRect.centerY(), shadowPaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The superclass draws first, so the slider parts paint over it.
        super.draw(canvas);
        RectF boundRect = getTrackBounds();
        if (!hideBackground) {
            drawBackground(canvas, boundRect);
        }
        if (!hideTrack) {
            drawTrack(canvas, boundRect);
        }
        drawBar(canvas, boundRect);
    }

    protected void drawBackground(final Canvas canvas, final RectF boundRect) {
    }

    protected Paint getThumbPaint() {
        return applyEnabledAlpha(thumbPaint);
    }

    protected Paint getTrackPaint() {
        return applyEnabledAlpha(trackPaint);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A square or wider usable area gives a horizontal slider.
        vertical = usableHeight > usableWidth;
        invalidate();
    }

    public void setTrackColor(int trackColor) {
        trackColorRes = trackColor;
        // trackColor is a color resource id, passed to createPaint like the defaults.
        trackPaint = createPaint(getContext(), trackColor);
        invalidate();
    }

    protected void drawBar(Canvas canvas, RectF boundRect) {
        canvas.drawRoundRect(getThumbBounds(boundRect), 0, 0, glowPaint);
    }

    protected RectF getTrackBounds() {
        // thumbWidth sets the track thickness: horizontal 400×60 with padding 32 and thickness 8
        // gives left 32, right 368, top 26, bottom 34.
        float left, top, right, bottom;
        float width = getWidth();
        float height = getHeight();

        if (vertical) {
            left = width / 2 - thumbWidth / 2;
            top = padding;

            right = left + thumbWidth;
            bottom = height - padding;
        } else {
            left = padding;
            top = height / 2 - thumbWidth / 2;

            right = width - padding;
            bottom = top + thumbWidth;
        }
        return new RectF(left, top, right, bottom);
    }

    protected RectF getThumbBounds(RectF boundRect) {
        // Returns the full cross-axis span and padding on each side of the thumb position along
        // the track.
        double thumbPosition = percentToPosition(boundRect, percent);
        if (vertical) {
            float thumbY = (float) thumbPosition;
            return new RectF(0, thumbY - padding, getWidth(), thumbY + padding);
        } else {
            float thumbX = (float) thumbPosition;
            return new RectF(thumbX - padding, 0, thumbX + padding, getHeight());
        }
    }

    protected Paint applyEnabledAlpha(Paint paint) {
        // The passed paint is changed in place; 153 is 60% of 255.
        paint.setAlpha(isEnabled() ? 255 : 153);
        return paint;
    }
}
