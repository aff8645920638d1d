/*
 * Shows one line of hint text under a list for its load state. setState picks the text from
 * STATE_TEXTS by one of the four STATE_ constants.
 */
package com.jalrador.job.findjob.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrador.person.R;

/**
 * The footer under a PullLoadListView: tells whether more rows can be, are being or cannot be
 * loaded.
 */
public class PullLoadListViewFooter extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_COMPLETE = 2;
	public static final int STATE_FAILED = 3;
	/**
	 * Indexed directly by the STATE_ values, so the strings must stay in the order 0 to 3.
	 * setState accepts only those four constants; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] STATE_TEXTS = {R.string.pullload_more, R.string.pullload_loading,
			R.string.pullload_complete, R.string.pullload_failed};

	private final TextView mHint;

	public PullLoadListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		mHint = new TextView(context);
		mHint.setText(STATE_TEXTS[STATE_NORMAL]);
		addView(mHint);
	}

	public void setState(int state) {
		mHint.setText(STATE_TEXTS[state]);
	}
}
