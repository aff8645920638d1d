package com.jalrador.job.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tells its listener when the soft keyboard appears or goes, from the change of its own height
 * (the window shrinks by the keyboard's height when the keyboard opens).
 */
public class SoftKeyboardLinearLayout extends LinearLayout {
	private OnSoftKeyboardListener listener;

	public interface OnSoftKeyboardListener {
		void onShown();

		void onHidden();
	}

	public SoftKeyboardLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
		this.listener = listener;
	}

	// A change of more than a quarter of the height counts as the keyboard, smaller ones are
	// ignored.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener == null || oldh == 0 || Math.abs(oldh - h) < oldh / 4) {
			return;
		}
		if (h < oldh) {
			listener.onShown();
		} else {
			listener.onHidden();
		}
	}
}
