/*
 * Shows an image button at full opacity when enabled and at 60% opacity when disabled, by setting
 * the view alpha on every setEnabled call.
 */
package com.briredor.choirplayer.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An ImageButton that controls the alpha depending on the enabled state.
 */

public class AlphaImageButton extends AppCompatImageButton {
	private static final float ALPHA_ENABLED = 1f;
	private static final float ALPHA_DISABLED = 0.6f;

	public AlphaImageButton(Context context) {
		super(context);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Alpha changes only through this override; the constructors leave the inherited alpha as
		// it is.
		setAlpha(enabled ? ALPHA_ENABLED : ALPHA_DISABLED);
	}

	public AlphaImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
