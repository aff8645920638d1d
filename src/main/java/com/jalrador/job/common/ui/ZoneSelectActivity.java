/*
 * Two-level picker driven by mCurProvince. When it is null, mItems holds the provinces from
 * CityDbHelper; otherwise it holds that province's cities. Each level puts an extra row 0 with id
 * 0 in front. A click either drills into a province or ends the screen through finishWithResult.
 * Back from the city level returns to the provinces instead of closing. The helper opened in
 * onCreate is closed in onDestroy.
 */
package com.jalrador.job.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrador.job.service.CityDbHelper;
import com.jalrador.job.service.CityDbHelper.CityItem;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.person.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择：先列省份（第一行全国），点省份后列其城市（第一行全省）。
 * 结果 extras：SINGLE_SELECT_NAME 城市名（全省为 ""），SINGLE_SELECT_NAME_2 省份名（全国为 ""），
 * SINGLE_SELECT_ID 城市 id（全省为 0），SINGLE_SELECT_ID_2 省份 id / 10000（全国为 0）。
 */
public class ZoneSelectActivity extends BaseActivity {
	private static final String TAG = "ZoneSelectActivity";

	public static final String SINGLE_SELECT_NAME = "SINGLE_SELECT_NAME";
	public static final String SINGLE_SELECT_NAME_2 = "SINGLE_SELECT_NAME_2";
	public static final String SINGLE_SELECT_ID = "SINGLE_SELECT_ID";
	public static final String SINGLE_SELECT_ID_2 = "SINGLE_SELECT_ID_2";

	private ListView mListView;
	private CityDbHelper mCityDbHelper;
	private List<CityItem> mItems = new ArrayList<CityItem>();	// 当前显示的行
	private CityItem mCurProvince;	// null 表示正在显示省份列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RCaaaLog.d(TAG, "==onCreate==");
		setTagStr(TAG);
		setContentView(R.layout.activity_zone_select);
		mCityDbHelper = new CityDbHelper(this);
		mListView = (ListView) findViewById(R.id.zone_select_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onRowClick(position);
			}
		});
		showProvinces();
	}

	@Override
	protected void onDestroy() {
		mCityDbHelper.close();
		super.onDestroy();
	}

	private void showProvinces() {
		RCaaaLog.d(TAG, "==showProvinces==");
		mCurProvince = null;
		// Each level gets a fresh list and adapter, so rows from the previous level never remain.
		mItems = new ArrayList<CityItem>();
		mItems.add(new CityItem(0, getString(R.string.zone_select_all_country)));
		mItems.addAll(mCityDbHelper.getProvinces());
		mListView.setAdapter(new ArrayAdapter<CityItem>(this, android.R.layout.simple_list_item_1, mItems));
		setTitle(R.string.zone_select_title);
	}

	private void showCities(CityItem province) {
		RCaaaLog.d(TAG, "==showCities== %s", province.name);
		mCurProvince = province;
		mItems = new ArrayList<CityItem>();
		mItems.add(new CityItem(0, getString(R.string.zone_select_whole_province)));
		// Cities are queried with the province's full id, while results report that id divided by
		// 10000.
		mItems.addAll(mCityDbHelper.getCities(province.id));
		mListView.setAdapter(new ArrayAdapter<CityItem>(this, android.R.layout.simple_list_item_1, mItems));
		setTitle(province.name);
	}

	private void onRowClick(int position) {
		RCaaaLog.d(TAG, "==onRowClick== %d", position);
		// Positions outside the current rows are ignored.
		if (position < 0 || position >= mItems.size()) {
			return;
		}
		CityItem item = mItems.get(position);
		if (mCurProvince == null) {
			if (position == 0) {
				finishWithResult("", "", 0, 0);	// 全国
			} else {
				showCities(item);
			}
		} else if (position == 0) {
			// Integer division: a province id of 110000 is reported as 11, with city name "" and
			// city id 0.
			finishWithResult("", mCurProvince.name, 0, mCurProvince.id / 10000);	// 全省
		} else {
			// For a city row, the city id is passed as stored and the province id is divided as
			// above.
			finishWithResult(item.name, mCurProvince.name, item.id, mCurProvince.id / 10000);
		}
	}

	private void finishWithResult(String city, String province, int cityId, int provinceId) {
		RCaaaLog.i(TAG, "select %s %s %d %d", province, city, cityId, provinceId);
		Intent data = new Intent();
		data.putExtra(SINGLE_SELECT_NAME, city);
		data.putExtra(SINGLE_SELECT_NAME_2, province);
		data.putExtra(SINGLE_SELECT_ID, cityId);
		data.putExtra(SINGLE_SELECT_ID_2, provinceId);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		RCaaaLog.d(TAG, "==onBackPressed==");
		// 城市列表返回省份列表；省份列表返回则不带结果关闭
		if (mCurProvince != null) {
			// showProvinces resets mCurProvince to null, so a second back press closes the screen.
			showProvinces();
			return;
		}
		// The cancel is set explicitly, so the caller gets RESULT_CANCELED with no data.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
