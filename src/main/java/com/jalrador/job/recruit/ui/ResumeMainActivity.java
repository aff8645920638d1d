/*
 * Shows a plain page with the resume-main title and the int extra RESUME_MAIN_ACTIVITY, which
 * reads 0 when it is absent.
 */
package com.jalrador.job.recruit.ui;

import android.os.Bundle;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.person.R;

/**
 * 简单页面：显示标题和收到的参数
 */
public class ResumeMainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTagStr("@@@ResumeMainActivity");
		showPlainPage(R.string.plain_resume_main_title, "\nRESUME_MAIN_ACTIVITY: " + getIntent().getIntExtra("RESUME_MAIN_ACTIVITY", 0));
	}
}
