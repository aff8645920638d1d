package com.jalrador.im.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.person.R;

/**
 * 简单页面：显示标题和收到的参数
 */
public class UICheckEntryFellowActivity extends BaseActivity {
	private static final String TAG = "@@@UICheckEntryFellowActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTagStr(TAG);
		setContentView(R.layout.activity_plain);
		setTitle(R.string.plain_check_entry_fellow_title);
		RCaaaLog.d(TAG, "==onCreate==");
		TextView text = (TextView) findViewById(R.id.plain_text);
		text.setText(R.string.plain_check_entry_fellow_title);
	}
}
