/*
 * Draws a static scale of tick lines inside an inset rectangle, with long lines alternating with
 * short centered ones. The insets, tick length, colors, orientation and division count come from
 * layout attributes in the constructor. The drawing rectangle is cached and cleared on each
 * layout, so the next onDraw rebuilds it from the current size. Both paints are dimmed while the
 * view is disabled.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.briredor.choirplayer.Styleables;
import com.briredor.choirplayers.R;

public class TrackedView extends View {
	/**
	 * Cached drawing area; null means it must be rebuilt from the view size.
	 */
	private RectF bounds = null;

	private float tickLength;
	private float paddingX;
	private float paddingY;

	private boolean vertical;
	private int divisions;

	private Paint largeLinePaint;
	private Paint smallLinePaint;

	public TrackedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TrackedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.TrackedView);

		paddingX = a.getDimensionPixelSize(R.styleable.TrackedView_insetX, 0);
		paddingY = a.getDimensionPixelSize(R.styleable.TrackedView_insetY, 0);

		// The default is 10 dp: a density of 2.625 gives 26 px.
		tickLength = a.getDimensionPixelSize(R.styleable.TrackedView_tickLength, (int) (getResources().getDisplayMetrics().density * 10));

		int largeTickColor = a.getColor(R.styleable.TrackedView_colorLarge, ContextCompat.getColor(context, R.color.dialDashColor));
		int smallTickColor = a.getColor(R.styleable.TrackedView_smallTickColor, ContextCompat.getColor(context, R.color.dialDashColor));

		vertical = a.getBoolean(R.styleable.TrackedView_axisVertical, false);
		divisions = a.getInteger(R.styleable.TrackedView_divisions, 10);
		// At least one division keeps the spacing in drawTicks from dividing by zero.
		if(divisions < 1)
			divisions = 1;

		a.recycle();

		initPaints(context, largeTickColor, smallTickColor);
	}

	private void initPaints(Context context, int largeTickColor, int smallTickColor) {
		largeLinePaint = new Paint();
		largeLinePaint.setColor(largeTickColor);
		// setFlags replaces every flag, so dither and anti-alias are set after it.
		largeLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		largeLinePaint.setStrokeWidth(2f);
		largeLinePaint.setDither(true);
		largeLinePaint.setAntiAlias(true);

		smallLinePaint = new Paint();
		smallLinePaint.setColor(smallTickColor);
		smallLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		smallLinePaint.setStrokeWidth(2f);
		smallLinePaint.setDither(true);
		smallLinePaint.setAntiAlias(true);
	}

	private Paint getLargeLinePaint() {
		return applyEnabledAlpha(largeLinePaint);
	}

	private Paint getSmallLinePaint() {
		return applyEnabledAlpha(smallLinePaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawTicks(canvas, computeBounds());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Drops the cached bounds so the next draw uses the new size.
		bounds = null;
	}

	private RectF computeBounds() {
		if(bounds != null)
			return bounds;

		float right = getWidth();
		float bottom = getHeight();

		// The insets apply on both sides: a 300 by 100 view with insetX 10 and insetY 5 gives 10,
		// 5, 290, 95.
		bounds = new RectF(paddingX, paddingY, right - paddingX, bottom - paddingY);
		return bounds;
	}

	// Draws 2 * divisions + 1 lines: long ones on even steps, short centered ones in between
	private void drawTicks(Canvas canvas, RectF pos) {
		// length is the span the ticks are spaced across. Dividing it into 2 * divisions gaps (20
		// by default) gives 2 * divisions + 1 lines that touch both edges.
		float length = (vertical) ? pos.width() : pos.height();
		float increment = length / (divisions * 2);

		// With vertical set, the lines are vertical: currentHeight walks along x from pos.left,
		// and the long lines run from pos.top to pos.bottom. Otherwise the two axes swap roles.
		float currentHeight = (vertical) ? pos.left : pos.top;
		float top = (vertical) ? (pos.top) : (pos.left);
		float bottom = (vertical) ? pos.bottom : pos.right;
		float smallLength = ((vertical) ? pos.height() : pos.width()) / 2;

		// Short ticks are tickLength long and centered across the rectangle: with top 0, a 100 px
		// span and a 26 px tick, they run from 37 to 63.
		float shortTop = (top + smallLength) - (tickLength / 2);

		for(int i = 0; i <= divisions * 2; i++) {
			if(i % 2 == 0) {
				if(vertical)
					canvas.drawLine(currentHeight, top, currentHeight, bottom, getLargeLinePaint());
				else
					canvas.drawLine(top, currentHeight, bottom, currentHeight, getLargeLinePaint());
			} else {
				if(vertical)
					canvas.drawLine(currentHeight, shortTop, currentHeight, shortTop + tickLength, getSmallLinePaint());
				else
					canvas.drawLine(shortTop, currentHeight, shortTop + tickLength, currentHeight, getSmallLinePaint());
			}

			currentHeight += increment;
		}
	}

	private Paint applyEnabledAlpha(Paint paint) {
		// Disabled views draw ticks at alpha 153, which is 60 percent of 255.
		paint.setAlpha((isEnabled()) ? 255 : (int) (255f * 0.6f));
		return paint;
	}
}
