package com.jalrador.job.recruit.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.person.R;

/**
 * 简单页面：显示标题和收到的参数
 */
public class ResumeMainActivity extends BaseActivity {
	private static final String TAG = "@@@ResumeMainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTagStr(TAG);
		setContentView(R.layout.activity_plain);
		setTitle(R.string.plain_resume_main_title);
		int which = getIntent().getIntExtra("RESUME_MAIN_ACTIVITY", 0);
		RCaaaLog.d(TAG, "==onCreate== RESUME_MAIN_ACTIVITY %d", which);
		TextView text = (TextView) findViewById(R.id.plain_text);
		text.setText(getString(R.string.plain_resume_main_title) + "\nRESUME_MAIN_ACTIVITY: " + which);
	}
}
