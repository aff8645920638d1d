package com.jalrador.job.recruit.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.person.R;

import java.util.Arrays;

/**
 * 简单页面：显示标题和收到的参数
 */
public class SearchPositionResultActivity extends BaseActivity {
	private static final String TAG = "@@@SearchPositionResultActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTagStr(TAG);
		setContentView(R.layout.activity_plain);
		setTitle(R.string.plain_search_result_title);
		boolean[] multiSelect = getIntent().getBooleanArrayExtra("MULTI_SELECT_ID");
		String singleName = getIntent().getStringExtra("SINGLE_SELECT_NAME");
		RCaaaLog.d(TAG, "==onCreate== %s %s", Arrays.toString(multiSelect), singleName);
		TextView text = (TextView) findViewById(R.id.plain_text);
		text.setText(getString(R.string.plain_search_result_title)
				+ "\nMULTI_SELECT_ID: " + Arrays.toString(multiSelect)
				+ "\nSINGLE_SELECT_NAME: " + singleName);
	}
}
