/*
 * Multiple-choice list of either position ranks or industries, loaded from paired resource arrays
 * of ids and names. onCreate picks the pair from the intent flags and presets checks from the
 * passed ids and names through initChecked. onOk then collects the checked rows into parallel id
 * and name arrays for the caller.
 */
package com.jalrador.job.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.person.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选列表：intent 的 flags 为 1 时选行业，为 2 时选职能。
 * 传入 MULTI_SELECT_ID (int[]) / MULTI_SELECT_NAME (String[]) 预先勾选（可为 null）；
 * 确定后返回 RESULT_OK，MULTI_SELECT_ID 为勾选的 id（按列表顺序），MULTI_SELECT_NAME 为对应名称。
 * 返回键不设结果。
 */
public class MultiSelectActivity extends BaseActivity {
	private static final String TAG = "MultiSelectActivity";

	public static final String MULTI_SELECT_ID = "MULTI_SELECT_ID";
	public static final String MULTI_SELECT_NAME = "MULTI_SELECT_NAME";

	private ListView mListView;
	private int[] mIds;
	private String[] mNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RCaaaLog.d(TAG, "==onCreate==");
		setTagStr(TAG);
		setContentView(R.layout.activity_multi_select);

		Intent intent = getIntent();
		// Only the low two bits of the flags are read. Any value other than the posrank type,
		// including 0 and 3, falls through to the industry list.
		int type = intent.getFlags() & 0x3;
		RCaaaLog.i(TAG, "type %d", type);
		if (type == RCaaaType.RCAAA_MULTI_SELECT_TYPE.RCAAA_MULTI_SELECT_POSRANK.getValue()) {
			mIds = getResources().getIntArray(R.array.multi_select_posrank_ids);
			mNames = getResources().getStringArray(R.array.multi_select_posrank_names);
			setTitle(R.string.multi_select_posrank_title);
		} else {
			mIds = getResources().getIntArray(R.array.multi_select_industry_ids);
			mNames = getResources().getStringArray(R.array.multi_select_industry_names);
			setTitle(R.string.multi_select_industry_title);
		}

		mListView = (ListView) findViewById(R.id.multi_select_list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, mNames));
		initChecked(intent.getIntArrayExtra(MULTI_SELECT_ID), intent.getStringArrayExtra(MULTI_SELECT_NAME));

		findViewById(R.id.multi_select_ok_butt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOk();
			}
		});
	}

	// 按传入的 id 或名称预先勾选
	private void initChecked(int[] ids, String[] names) {
		RCaaaLog.d(TAG, "==initChecked==");
		// The loop stops at the shorter of the two arrays, so rows past that point can never be
		// preset or returned.
		for (int i = 0; i < mIds.length && i < mNames.length; i++) {
			boolean checked = false;
			// A row is checked if its id is in ids or its name is in names. Either array may be
			// null, and a match in one of them is enough. Example: ids {5} and names {"X"} check
			// both the row with id 5 and the row named X.
			if (ids != null) {
				for (int id : ids) {
					if (id == mIds[i]) {
						checked = true;
					}
				}
			}
			if (names != null) {
				for (String name : names) {
					if (mNames[i].equals(name)) {
						checked = true;
					}
				}
			}
			// False is written too, so every row's state is set explicitly rather than left from
			// before.
			mListView.setItemChecked(i, checked);
		}
	}

	private void onOk() {
		RCaaaLog.d(TAG, "==onOk==");
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < mIds.length && i < mNames.length; i++) {
			// The null check covers a list that reports no checked positions; such a list returns
			// empty arrays.
			if (checked != null && checked.get(i)) {
				positions.add(i);
			}
		}
		// Results follow list order, not the order ids were passed in. With rows 0 and 3 checked,
		// ids is {mIds[0], mIds[3]} and names holds the matching names. Nothing checked still
		// returns two empty arrays with RESULT_OK.
		int[] ids = new int[positions.size()];
		String[] names = new String[positions.size()];
		for (int i = 0; i < positions.size(); i++) {
			ids[i] = mIds[positions.get(i)];
			names[i] = mNames[positions.get(i)];
		}
		Intent data = new Intent();
		data.putExtra(MULTI_SELECT_ID, ids);
		data.putExtra(MULTI_SELECT_NAME, names);
		setResult(RESULT_OK, data);
		finish();
	}
}
