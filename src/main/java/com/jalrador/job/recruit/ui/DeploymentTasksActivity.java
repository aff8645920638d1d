package com.jalrador.job.recruit.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.person.R;

/**
 * 简单页面：显示标题和收到的参数
 */
public class DeploymentTasksActivity extends BaseActivity {
	private static final String TAG = "@@@DeploymentTasksActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTagStr(TAG);
		setContentView(R.layout.activity_plain);
		setTitle(R.string.plain_deployment_tasks_title);
		String taskType = getIntent().getStringExtra("STR_TASK_TYPE");
		long taskId = getIntent().getLongExtra("STR_TASK_ID", 0);
		RCaaaLog.d(TAG, "==onCreate== %s %d", taskType, taskId);
		TextView text = (TextView) findViewById(R.id.plain_text);
		text.setText(getString(R.string.plain_deployment_tasks_title)
				+ "\nSTR_TASK_TYPE: " + taskType
				+ "\nSTR_TASK_ID: " + taskId);
	}
}
