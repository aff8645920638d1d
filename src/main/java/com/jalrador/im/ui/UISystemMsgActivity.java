/*
 * Shows BaseActivity's plain page with the system-message title and an empty detail string, so the
 * body text is just the title.
 */
package com.jalrador.im.ui;

import android.os.Bundle;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.person.R;

/**
 * 简单页面：显示标题和收到的参数
 */
public class UISystemMsgActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTagStr("@@@UISystemMsgActivity");
		showPlainPage(R.string.plain_system_msg_title, "");
	}
}
