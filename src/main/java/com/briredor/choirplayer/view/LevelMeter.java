/*
 * Shows a level from 0 to maxLevel by setting the level of a drawable sized to the whole view.
 * Attributes give maxLevel, the starting level and the drawable, with default_level_drawable used
 * when none is set. When the drawable is a LayerDrawable with a layer of id level, only that layer
 * is driven. setLevel clamps, stores and applies the value, and setLevelDrawable re-applies the
 * stored level, bounds and state to a new drawable.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.briredor.choirplayer.Styleables;
import com.briredor.choirplayers.R;

import androidx.core.math.MathUtils;

/**
 * Draw stuff that looks like a level meter.
 */

public class LevelMeter extends View {
	private Drawable levelDrawable;
	private int maxLevel = 100;
	/**
	 * -1 lies outside the clamped range, so the first setLevel always stores and applies its
	 * value.
	 */
	private int level = -1;
	private long ownerThreadId = Thread.currentThread().getId();

	public LevelMeter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LevelMeter(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.LevelMeter,
				defStyleAttr, 0);
		// maxLevel is read first so the starting level is clamped against it.
		maxLevel = a.getInt(R.styleable.LevelMeter_maxLevel, maxLevel);
		int newLevel = a.getInt(R.styleable.LevelMeter_level, level);
		Drawable newDrawable = a.getDrawable(R.styleable.LevelMeter_levelDrawable);
		a.recycle();
		newDrawable = newDrawable == null ? ContextCompat.getDrawable(context, R.drawable.default_level_drawable) :
				newDrawable;
		// The level is stored before any drawable exists; setLevelDrawable then applies it through
		// updateVisualLevel.
		setLevel(newLevel);
		setLevelDrawable(newDrawable);
	}

	private void setDrawableInternal(final Drawable newDrawable) {
		final Drawable oldDrawable = levelDrawable;
		levelDrawable = newDrawable;
		if (oldDrawable != levelDrawable) {
			if (oldDrawable != null) {
				oldDrawable.setVisible(false, false);
			}
			if (levelDrawable != null) {
				levelDrawable.setVisible(getWindowVisibility() == VISIBLE && isShown(), false);
			}
		}
	}

	private synchronized void refreshLevel(int level) {
		updateVisualLevel(level);
	}

	private synchronized void updateVisualLevel(int level) {
		float levelFraction = levelToFraction(level);
		setVisualLevel(levelFraction);
	}

	private void setLevelDrawable(Drawable newDrawable) {
		if (levelDrawable == newDrawable) {
			return;
		}
		if (levelDrawable != null) {
			// The old drawable is detached and its scheduled callbacks cancelled so it stops
			// invalidating this view.
			levelDrawable.setCallback(null);
			unscheduleDrawable(levelDrawable);
		}
		if (newDrawable != null) {
			// Being the callback lets the drawable request redraws and schedule animation frames
			// on this view.
			newDrawable.setCallback(this);
			if (newDrawable.isStateful()) {
				newDrawable.setState(getDrawableState());
			}
		}
		setDrawableInternal(newDrawable);
		postInvalidate();
		// At construction the size is still 0; onSizeChanged sets the real bounds later.
		setDrawableBounds(getWidth(), getHeight());
		updateDrawableState();
		updateVisualLevel(level);
	}

	private void setVisualLevel(float levelFraction) {
		Drawable visualDrawable = levelDrawable;
		if (visualDrawable instanceof LayerDrawable) {
			// Falls back to the whole drawable when no layer has id level.
			visualDrawable = ((LayerDrawable) visualDrawable).findDrawableByLayerId(R.id.level);
			if (visualDrawable == null) {
				visualDrawable = levelDrawable;
			}
		}
		if (visualDrawable == null) {
			return;
		}
		// Drawable levels run 0–10000, so level 30 of 100 gives 0.3 and then 3000.
		visualDrawable.setLevel((int) (levelFraction * 10000f));
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		updateDrawableState();
	}

	public int getLevel() {
		return level;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		drawLevel(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		setDrawableBounds(w, h);
	}

	public void setLevel(int newLevel) {
		// Example: 150 with maxLevel 100 becomes 100; an unchanged value causes no redraw.
		newLevel = MathUtils.clamp(newLevel, 0, maxLevel);
		if (level == newLevel) {
			return;
		}
		level = newLevel;
		refreshLevel(newLevel);
	}

	private void updateDrawableState() {
		final int[] state = getDrawableState();
		boolean changesMade = false;
		final Drawable drawable = levelDrawable;
		if (drawable != null && drawable.isStateful()) {
			// setState reports whether the drawable's appearance changed, and only then is a
			// redraw requested.
			changesMade |= drawable.setState(state);
		}
		if (changesMade) {
			invalidate();
		}
	}

	private float levelToFraction(int level) {
		// With maxLevel 0 this is 0/0, NaN, which the int cast in setVisualLevel turns into 0.
		return (float) level / maxLevel;
	}

	private void drawLevel(final Canvas canvas) {
		if (levelDrawable == null) {
			return;
		}
		levelDrawable.draw(canvas);
	}

	private void setDrawableBounds(final int width, final int height) {
		if (levelDrawable == null) {
			return;
		}
		levelDrawable.setBounds(0, 0, width, height);
	}
}
