/*
 * A TextView that calls its long-click listener only after a touch has been held down for a set
 * delay, 500 ms unless setLongTime changes it. A touch-down posts the longPress task with that
 * delay, and lifting or cancelling the touch removes it, so the listener runs only if neither
 * arrives in time.
 */
package com.jalrador.job.recruit.ui.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView whose long click fires only after being held for the given time.
 */
public class FloatLongTimeTextView extends TextView {
	private long longTime = 500;
	private OnLongClickListener longClickListener;

	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (longClickListener != null) {
				longClickListener.onLongClick(FloatLongTimeTextView.this);
			}
		}
	};

	public FloatLongTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLongTime(long millis) {
		this.longTime = millis;
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener listener) {
		// Stored here without calling super, so the listener is reached only through the longPress
		// task.
		this.longClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				postDelayed(longPress, longTime);
				// Returning true on the down event keeps the following move, up and cancel events
				// coming to this view.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(longPress);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
