/*
 * Shows a plain page with the deployment-tasks title and the STR_TASK_TYPE and STR_TASK_ID extras.
 * A missing id prints as 0 and a missing type prints as null.
 */
package com.jalrador.job.recruit.ui;

import android.os.Bundle;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.person.R;

/**
 * 简单页面：显示标题和收到的参数
 */
public class DeploymentTasksActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTagStr("@@@DeploymentTasksActivity");
		showPlainPage(R.string.plain_deployment_tasks_title, "\nSTR_TASK_TYPE: " + getIntent().getStringExtra("STR_TASK_TYPE")
				+ "\nSTR_TASK_ID: " + getIntent().getLongExtra("STR_TASK_ID", 0));
	}
}
