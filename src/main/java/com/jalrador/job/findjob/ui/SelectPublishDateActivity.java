/*
 * Shows a fixed list of publish periods and returns the chosen one to the screen that started it.
 * Every period view shares one click listener. It maps the view id to an int pair, puts the pair
 * under "MULTI_SELECT_NAME" with RESULT_OK, and finishes. The caller reads index 0 as the period
 * code and index 1 as the label's string resource id. Closing with the back key or the title-bar
 * back button finishes without a result, so the caller receives null data and keeps its earlier
 * choice.
 */
package com.jalrador.job.findjob.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.person.R;

public class SelectPublishDateActivity extends BaseActivity {

	private static String TAG = SelectPublishDateActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RCaaaLog.d(TAG, "onCreate");
		initTitleBar();
		initLayout();
	}
	
	@SuppressLint("InflateParams")
	private void initTitleBar() {
		ActionBar mactionBar = getActionBar();
		mactionBar.setBackgroundDrawable(getResources().getDrawable(R.color.tab_graybgcolor));
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams (LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mRootView = mInflater.inflate(R.layout.titlebar_with_action, null);

		// The title-bar back button goes through onKeyDown, the same path as the hardware back
		// key.
		mRootView.findViewById(R.id.back_butt).setOnClickListener(backbuttclickhandler);
		TextView title_text = (TextView)mRootView.findViewById(R.id.title_text);
		title_text.setText(R.string.select_publish_date);

		mactionBar.setCustomView(mRootView, lp);
		mactionBar.setDisplayShowCustomEnabled(true);

		mactionBar.setDisplayShowHomeEnabled(false);
		mactionBar.setDisplayShowTitleEnabled(false);
	}
	
	private OnClickListener backbuttclickhandler = new OnClickListener()
	{
		@Override
		public void onClick(View v) {
			RCaaaLog.d(TAG, "== backbuttclickhandler==");
			KeyEvent mEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			SelectPublishDateActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, mEvent);
		}

	};
	
	private void initLayout(){
		setContentView(R.layout.activity_select_publish_date);
		
		// All seven period views are wired to the same listener, which tells them apart by view
		// id.
		findViewById(R.id.select_publish_date_nodefine).setOnClickListener(selectPublishDateListener);
		findViewById(R.id.select_publish_date_1_month).setOnClickListener(selectPublishDateListener);
		findViewById(R.id.select_publish_date_1_week).setOnClickListener(selectPublishDateListener);
		findViewById(R.id.select_publish_date_24_hours).setOnClickListener(selectPublishDateListener);
		findViewById(R.id.select_publish_date_2_months).setOnClickListener(selectPublishDateListener);
		findViewById(R.id.select_publish_date_2_weeks).setOnClickListener(selectPublishDateListener);
		findViewById(R.id.select_publish_date_3_days).setOnClickListener(selectPublishDateListener);
	}
	
	// Returns {period code, label string resource id} to the caller
	private OnClickListener selectPublishDateListener = new OnClickListener()
	{
		@Override
		public void onClick(View view) {
			// publishDate stays null if the view id matches no case; the caller checks for null
			// before reading the pair.
			int[] publishDate = null;
			switch(view.getId())
			{
				// Codes grow with the period length: 24 hours 1, 3 days 2, 1 week 3, 2 weeks 4, 1
				// month 5, 2 months 6, and 0 for no limit.
				case R.id.select_publish_date_nodefine:
					publishDate = new int[] {0, R.string.nodefine};
					break;
				case R.id.select_publish_date_1_month:
					publishDate = new int[] {5, R.string.publish_date_1_month};
					break;
				case R.id.select_publish_date_1_week:
					publishDate = new int[] {3, R.string.publish_date_1_week};
					break;
				case R.id.select_publish_date_24_hours:
					publishDate = new int[] {1, R.string.publish_date_24_hours};
					break;
				case R.id.select_publish_date_2_months:
					publishDate = new int[] {6, R.string.publish_date_2_months};
					break;
				case R.id.select_publish_date_2_weeks:
					publishDate = new int[] {4, R.string.publish_date_2_weeks};
					break;
				case R.id.select_publish_date_3_days:
					publishDate = new int[] {2, R.string.publish_date_3_days};
					break;
			}
			Intent intent = new Intent();
			// The key name matches the one SearchPositionByConditionsActivity reads for both its
			// salary and publish-date results.
			intent.putExtra("MULTI_SELECT_NAME", publishDate);
			SelectPublishDateActivity.this.setResult(RESULT_OK, intent);
			
			// finish runs right after setResult, so the result is delivered as this activity
			// closes.
			SelectPublishDateActivity.this.finish();
		}
	};
	
	/**
	 * Back finishes without calling setResult, so the caller gets no data and its current period
	 * stays. A menu long-press is consumed, and other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		RCaaaLog.d(TAG, "==onKeyDown==");
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK :
				this.finish();
				return true;
			case KeyEvent.KEYCODE_MENU:
				if(event.isLongPress()){

					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		RCaaaLog.d(TAG, "==onBackPressed==");
		super.onBackPressed();
	}

}
