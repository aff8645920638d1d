/*
 * Shows BaseActivity's plain page with the check-entry-fellow title and an empty detail string, so
 * the body text is just that title.
 */
package com.jalrador.im.ui;

import android.os.Bundle;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.person.R;

/**
 * 简单页面：显示标题和收到的参数
 */
public class UICheckEntryFellowActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTagStr("@@@UICheckEntryFellowActivity");
		showPlainPage(R.string.plain_check_entry_fellow_title, "");
	}
}
