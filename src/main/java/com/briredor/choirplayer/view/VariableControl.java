/*
 * A base touch control that holds a percent value set by dragging along one axis. onLayout turns
 * the view size minus padding into pixels per percent, and touch events turn a pointer position
 * into a percent through setPercentAt. Every value goes through the snapPercent hook in
 * updatePercent before it is stored; then the listener may hear of it and the view redraws. The
 * listener also hears when a gesture starts and finishes, and reset plays the same sequence for
 * the default value.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.briredor.choirplayer.logging.PercentClamp;
import com.briredor.choirplayers.R;

public class VariableControl extends View implements PercentControl {
	protected int positions;

	protected float padding = 0;

	protected float usableHeight = 0;
	protected float usableWidth = 0;
	/**
	 * Pixels per percent along x; 0 until the first layout that changes the size.
	 */
	protected float widthPerPercent;
	protected float heightPerPercent;
	protected boolean vertical = false;

	protected float percent;

	protected ValueChangeListener valueChangeCallback;
    /**
     * Value applied by reset; 100 unless setDefaultPercentage changes it.
     */
    private float defaultPercent = 100;

	protected Paint greenPaint;
	protected Paint redPaint;

	public VariableControl(Context context) {
		this(context, null);
	}

	public VariableControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VariableControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		redPaint = createPaint(getContext(), R.color.red);
		greenPaint = createPaint(getContext(), R.color.green);
	}

	protected void setPercentAt(float x, float y) {
		// Vertical: the top is 100 and the bottom is 0, so with padding 0 and a 200 px height (2
		// px per percent), y = 50 gives 75. Horizontal: the left is 0, so x = 50 on a 200 px width
		// gives 100 - 75 = 25.
		if(vertical)
			setPercent(PercentClamp.clampPercent(100f - (y - padding) / heightPerPercent));
		else
			setPercent(100f - PercentClamp.clampPercent(100f - (x - padding) / widthPerPercent));
	}

    public float getMax() {
        return 100f;
    }

	public float getPercent() {
		return percent;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The per-percent scales are recomputed only when the layout changed and the usable size
		// differs from the stored one.
		if(changed) {
			if (getHeight() - (padding * 2) != usableHeight) {
				usableHeight = getHeight() - (padding * 2);
				heightPerPercent = (usableHeight) / 100f;
			}

			if (getWidth() - (padding * 2) != usableWidth) {
				usableWidth = getWidth() - (padding * 2);
				widthPerPercent = (usableWidth) / 100f;
			}
		}

		this.invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);

		if(!isEnabled())
			return true;

		// Masking the action folds the pointer-indexed variants into the basic action codes.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if(valueChangeCallback != null)
					valueChangeCallback.onTouchStart();

				break;
			case MotionEvent.ACTION_MOVE:
				setPercentAt(ev.getX(), ev.getY());
				break;
			case MotionEvent.ACTION_UP:
				// A tap shorter than 200 ms moves the value to the point where the finger lifted,
				// since such a tap may send no move events.
				if(ev.getEventTime() - ev.getDownTime() < 200)
					setPercentAt(ev.getX(), ev.getY());

				if(valueChangeCallback != null)
					valueChangeCallback.onValueChangeFinished(this, percent, false);

				break;
		}

		// The event is consumed even when the view is disabled, so the gesture is never passed to
		// views below.
		return true;
	}

    @Override
    public void reset() {
        // Wraps the change in the same start and finish calls a touch makes, so listeners handle a
        // reset like a completed drag.
        if(valueChangeCallback != null)
            valueChangeCallback.onTouchStart();

        setPercent(defaultPercent);
        
        if(valueChangeCallback != null)
            valueChangeCallback.onValueChangeFinished(this, defaultPercent, false);
    }

    @Override
    public void setDefaultPercentage(float percent) {
        defaultPercent = percent;
    }

	public void setIsVertical(boolean vertical) {
		this.vertical = vertical;
	}

	@Override
	public void setPercent(float percent) {
        updatePercent(percent, true);
	}

    public void updatePercent(float percent, boolean callListener) {
        // Subclasses can round here, and the stored value is the snapped one.
        percent = snapPercent(percent);
        this.percent = percent;

        // Passing false for callListener updates the value without calling onValueChanged.
        if(valueChangeCallback != null && callListener)
            valueChangeCallback.onValueChanged(this, this.percent);

        invalidate();
    }

	protected float percentToPosition(RectF pos, float percent) {
		// The inverse of setPercentAt: vertical maps 100 to pos.top, so with top 10 and height
		// 200, 75 gives 10 + 2 * 25 = 60.
		if(vertical)
			return pos.top + ((pos.height() / 100f * (100f - percent)));
		else
			return (pos.width() / 100f * percent) + pos.left;
	}

	protected static Paint createPaint(Context context, int color) {
		Paint paint = new Paint();
		paint.setColor(ContextCompat.getColor(context, color));
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		return paint;
	}

	protected float dpToPx(float dip) {
		float density = getResources().getDisplayMetrics().density;
		return dip * density;
	}

    protected float snapPercent(float percent) {
        return percent;
    }

	public void setValueChangeCallback(ValueChangeListener callback) {
		this.valueChangeCallback = callback;
	}
}
