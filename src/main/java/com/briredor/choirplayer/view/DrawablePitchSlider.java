/*
 * Pitch slider whose thumb is a drawable from the thumbDrawable attribute, drawn at its intrinsic
 * size centered on the thumb position. Padding is set to half the drawable's size along the track
 * so the thumb fits at both ends, and the noShadow attribute turns the track shadow off; without a
 * drawable no thumb is drawn.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.briredor.choirplayer.Styleables;
import com.briredor.choirplayers.R;

public class DrawablePitchSlider extends PitchSlider {
	protected Drawable thumbDrawable;
	protected int drawableResId;

	private int halfDrawableHeight = 0;
	private int halfDrawableWidth = 0;

	public DrawablePitchSlider(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.DrawableSlider);
		shadowEnabled = !(a.getBoolean(R.styleable.DrawableSlider_noShadow, false));
		// -1 marks a missing attribute and leaves thumbDrawable null.
		drawableResId = a.getResourceId(R.styleable.DrawableSlider_thumbDrawable, -1);
		a.recycle();
		initDrawable(context);
	}

	private void initDrawable(Context context) {
		// Software rendering lets a blurred track shadow draw, since blur mask filters are not
		// rendered under hardware acceleration.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		thumbDrawable = drawableResId == -1 ? null : ContextCompat.getDrawable(context, drawableResId);
		halfDrawableHeight = thumbDrawable == null ? 0 : thumbDrawable.getIntrinsicHeight() / 2;
		halfDrawableWidth = thumbDrawable == null ? 0 : thumbDrawable.getIntrinsicWidth() / 2;
		// Uses the value of vertical at construction time.
		padding = vertical ? halfDrawableHeight : halfDrawableWidth;
	}

	@Override
	protected void drawBar(Canvas canvas, RectF boundRect) {
		if (thumbDrawable == null) {
			return;
		}
		int thumbPosition = (int) percentToPosition(boundRect, percent);
		if (vertical) {
			int centerX = (int) (padding + usableWidth / 2.0f);
			thumbDrawable
					.setBounds(new Rect(centerX - halfDrawableWidth, thumbPosition - halfDrawableHeight, centerX + halfDrawableWidth,
							thumbPosition + halfDrawableHeight));
			thumbDrawable.draw(canvas);
		} else {
			int centerY = (int) (padding + (usableHeight / 2.0f));
			// Example: a 40×40 drawable at position 200 gets x bounds 180–220, centered vertically
			// at padding plus half the usable height.
			thumbDrawable.setBounds(
					new Rect(thumbPosition - halfDrawableWidth, centerY -halfDrawableHeight,
							thumbPosition + halfDrawableWidth, centerY + halfDrawableHeight));
			thumbDrawable.draw(canvas);
		}
	}
}
