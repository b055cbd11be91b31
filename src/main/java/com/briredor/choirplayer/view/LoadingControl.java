/*
 * Overlay that inflates loading_message_view into itself with a background color from its
 * attributes. showWithAnimation fades it in over 100 ms with the default message, and
 * updateMessage replaces the text or hides the overlay on null or empty input. Both need
 * messageView, which is looked up only in onFinishInflate.
 */
package com.briredor.choirplayer.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briredor.choirplayer.Styleables;
import com.briredor.choirplayers.R;

/**
 * Loading display that shows simple messages over the rest of the activity.
 */

public class LoadingControl extends LinearLayout {
	private int backgroundColor;
	private String defaultMessage;
	private TextView messageView;
	private String message;

	public LoadingControl(Context context) {
		super(context);
	}

	public void showWithAnimation() {
		// Alpha goes to 0 before the view becomes visible so it does not flash at full opacity
		// before the fade.
		setAlpha(0.0f);
		setVisibility(VISIBLE);
		messageView.setText(defaultMessage);
		ObjectAnimator anim =
				ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
		anim.setDuration(100);
		anim.start();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		messageView = findViewById(R.id.loadingMessageTextView);
	}

	public LoadingControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.LoadingControl);
		backgroundColor = a.getColor(R.styleable.LoadingControl_loadingBackgroundColor, 0);
		message = a.getString(R.styleable.LoadingControl_loadingMessage);
		defaultMessage = a.getString(R.styleable.LoadingControl_loadingMessageDefault);
		a.recycle();
		inflateLayout(context);
	}

	public void updateMessage(String newMessage) {
		if (newMessage == null || "".equals(newMessage)) {
			// Hiding leaves the previous text in place; showWithAnimation resets it to the default
			// message.
			setVisibility(View.GONE);
		} else {
			messageView.setText(newMessage);
		}
	}

	private void inflateLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views directly to this layout.
		inflater.inflate(R.layout.loading_message_view, this);
		setBackgroundColor(backgroundColor);
	}
}
