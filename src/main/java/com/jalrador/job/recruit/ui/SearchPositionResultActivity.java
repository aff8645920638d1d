/*
 * Shows a plain page with the search-result title and two extras. MULTI_SELECT_ID is a boolean
 * array formatted by Arrays.toString, which prints null when the array is absent;
 * SINGLE_SELECT_NAME is a string.
 */
package com.jalrador.job.recruit.ui;

import android.os.Bundle;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.person.R;

import java.util.Arrays;

/**
 * 简单页面：显示标题和收到的参数
 */
public class SearchPositionResultActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTagStr("@@@SearchPositionResultActivity");
		showPlainPage(R.string.plain_search_result_title, "\nMULTI_SELECT_ID: " + Arrays.toString(getIntent().getBooleanArrayExtra("MULTI_SELECT_ID"))
				+ "\nSINGLE_SELECT_NAME: " + getIntent().getStringExtra("SINGLE_SELECT_NAME"));
	}
}
