/*
 * An abstract slider that draws a ruler of evenly spaced lines behind the track and can draw a
 * faint triangular glow along it. The line paints are built once in the constructor and set to the
 * enabled or disabled alpha each time they are fetched. The inset of the minor lines comes from
 * the view's thickness in onLayout, so it stays 0 until the first layout.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.briredor.choirplayers.R;

public abstract class TrackedSlider extends Slider implements PercentControl {

    /**
     * Length cut from each end of the minor lines; onLayout sets it to a fifth of the view's
     * thickness.
     */
    private float lineInset;
    private Paint linePaint;
    private Paint endLinePaint;
    private Paint thumbLinePaint;

    public TrackedSlider(Context context) {
        this(context, null);
    }

    public TrackedSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackedSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLinePaints(context);
    }

    private void initLinePaints(Context context) {
        lineInset = 0;

        linePaint = VariableControl.createPaint(context, R.color.dialDashColor);
        linePaint.setStrokeWidth(2f);
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);

        endLinePaint = VariableControl.createPaint(context, R.color.dialDashColor);
        endLinePaint.setStrokeWidth(2f);

        thumbLinePaint = VariableControl.createPaint(context, R.color.dialDashColor);
        thumbLinePaint.setStrokeWidth(2f);
    }

    private Paint getGlowPaint() {
        Paint paint = new Paint();

        paint.setColor(ResourcesCompat.getColor(
                getResources(),
                android.R.color.white,
                null));

        // A new Paint is made on every call; alpha 15 of 255 keeps the white glow at about 6
        // percent opacity.
        paint.setAlpha(15);
        paint.setDither(true);
        paint.setAntiAlias(true);

        return paint;
    }

    @Override
    protected void drawBackground(Canvas canvas, RectF position) {
        if (vertical) {
            // positions lines span the rectangle with positions - 1 gaps, and each line runs
            // across the whole view width, not just the rectangle.
            float increment = position.height() / (positions - 1);
            float start = position.top;
            float stop = getWidth();

            for (int i = 0; i < positions; i++, start += increment) {
                // The first line, the last line and the line at index positions / 2 are drawn full
                // length with the end paint, and the rest are shortened by lineInset at both ends.
                // With 5 positions, indices 0, 2 and 4 are full, and 1 and 3 are inset.
                if (i == 0 || i == (positions - 1) || i == (positions / 2))
                    canvas.drawLine(
                            0,
                            start,
                            stop,
                            start,
                            getEndLinePaint());
                else
                    canvas.drawLine(
                            lineInset,
                            start,
                            stop - lineInset,
                            start,
                            getLinePaint());
            }
        } else {
            // The same layout turned sideways: the lines are vertical, spaced across the
            // rectangle's width, and run the full view height.
            float increment = position.width() / (positions - 1);
            float start = position.left;
            float stop = getHeight();

            for (int i = 0; i < positions; i++, start += increment) {
                if (i == 0 || i == (positions - 1) || i == (positions / 2))
                    canvas.drawLine(
                            start,
                            0,
                            start,
                            stop,
                            getEndLinePaint());
                else
                    canvas.drawLine(
                            start,
                            lineInset,
                            start,
                            stop - lineInset,
                            getLinePaint());
            }
        }
    }

    protected void drawGlow(Canvas canvas, RectF position) {
        Path triangle = new Path();

        // The triangle's base stops 2 dp short of each side edge.
        float maxWidth = dpToPx(2);

        if (vertical) {
            // Vertical: the point sits at the bottom center, padding above the edge, and the base
            // runs along the top, padding below it, so the glow widens toward the top.
            float top = getWidth() / 2;

            triangle.moveTo(top, getHeight() - padding);
            triangle.lineTo((0 + maxWidth), padding);
            triangle.lineTo((getWidth() - maxWidth), padding);
            triangle.lineTo(top, getHeight() - padding);
        } else {
            // Horizontal: top is half the height. The point sits at x = padding on the vertical
            // center, and the base stands at width - padding, from maxWidth down to height -
            // maxWidth, so the glow widens to the right.
            float top = getHeight() / 2;

            triangle.moveTo(top - top + padding, top);
            triangle.lineTo(getWidth() - padding, top - top + maxWidth);
            triangle.lineTo(getWidth() - padding, getHeight() - maxWidth);
            triangle.lineTo(top - top + padding, top);
        }

        triangle.close();

        canvas.drawPath(triangle, getGlowPaint());
    }

    protected Paint getEndLinePaint() {
        // Each getter sets the shared paint's alpha for the current enabled state and returns that
        // same object.
        return applyEnabledAlpha(endLinePaint);
    }

    protected Paint getLinePaint() {
        return applyEnabledAlpha(linePaint);
    }

    protected Paint getThumbLinePaint() {
        return applyEnabledAlpha(thumbLinePaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int inset = (vertical) ? getWidth() : getHeight();
        // Integer division of the thickness: a horizontal slider 100 px tall gets an inset of 20
        // px.
        lineInset = inset / 5;
    }
}
