/*
 * Switch that remembers its change listener so the checked state can be set with that listener
 * temporarily detached, leaving it unnotified.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Improvement of the SwitchCompat class, allowing the checked state to be set without notifying the CheckedChangeListener.
 */
public class ImprovedSwitchCompat extends SwitchCompat {
	private OnCheckedChangeListener checkedListener;

	public ImprovedSwitchCompat(Context context) {
		super(context);
	}

	public void setCheckedNotifying(boolean isChecked, boolean notifyListener) {
		if (!notifyListener) {
			super.setOnCheckedChangeListener(null);
			// With the listener detached this change is silent; the following setChecked then has
			// the same value and, since CompoundButton ignores unchanged states, notifies nobody.
			super.setChecked(isChecked);
			super.setOnCheckedChangeListener(checkedListener);
		}
		super.setChecked(isChecked);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		// Kept so setCheckedNotifying can reattach it after a silent change.
		this.checkedListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	public ImprovedSwitchCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImprovedSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
