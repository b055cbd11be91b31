/*
 * Read-only bar that shows a level out of levelCount: setLevel converts it to percent, and draw
 * paints a rounded background, a filled part up to that percent and a tick line at every level
 * step. Touch events are ignored.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.briredor.choirplayer.Styleables;
import com.briredor.choirplayers.R;

public class LevelControl extends VariableControl {
	private int levelCount;
	private Paint backgroundPaint;
	private Paint levelPaint;
	private Paint tickPaint;

	public LevelControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.LevelControl);
		// The levels attribute holds an integer resource id, resolved to its value;
		// R.integer.max_levels is the fallback.
		levelCount = context.getResources().getInteger(a.getResourceId(R.styleable.LevelControl_levels, R.integer.max_levels));
		a.recycle();
		backgroundPaint = createPaint(context, R.color.colorBackgroundMid);
		levelPaint = createPaint(context, R.color.colorAccent);
		tickPaint = createPaint(context, R.color.colorPrimaryDark);
		tickPaint.setStrokeWidth(2.0f);
	}

	private float levelToPercent(int level) {
		// With 8 levels each step is 12.5%, so level 8 lands at 100%.
		final float percentPerLevel = 100f / levelCount;
		return level * percentPerLevel;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		RectF entireBounds = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(entireBounds, 5f, 5f,
				backgroundPaint);
		double levelPosition = percentToPosition(entireBounds, percent);
		// The fill is a rounded rectangle over the first half plus a square one from a third to
		// the end, so only the left end looks rounded; for position 300, 0–150 is rounded and
		// 100–300 square.
		RectF levelBounds = new RectF(0, 0, (float) levelPosition / 2, getHeight());
		canvas.drawRoundRect(levelBounds, 5f, 5f, levelPaint);
		levelBounds = new RectF((float)levelPosition / 3, 0, (float) levelPosition, getHeight());
		canvas.drawRect(levelBounds, levelPaint);
		// Ticks span the full height because levelBounds was rebuilt with top 0 and bottom
		// getHeight().
		for (int i = 1; i <= levelCount; i++) {
			float levelStartPos = (float) percentToPosition(entireBounds, levelToPercent(i));
			canvas.drawLine(levelStartPos, levelBounds.top, levelStartPos, levelBounds.bottom, tickPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches unconsumed, so the level changes only through setLevel.
		return false;
	}

	public void setLevel(int effectLevel) {
		setPercent(levelToPercent(effectLevel));
	}
}
