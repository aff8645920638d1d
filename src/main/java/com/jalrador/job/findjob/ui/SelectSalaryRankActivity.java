/*
 * Shows a list of salary ranges and returns the one the user taps to the activity that started it.
 * onCreate sets up a custom title bar with a back button, then loads the range layout and attaches
 * one shared click listener to each of its eleven range views. A tap maps the view id to a
 * three-int array of minimum salary, maximum salary and label string resource, puts it into a
 * result Intent with RESULT_OK, and finishes. The hardware back key and the title-bar back button
 * both finish without setting a result.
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
import android.widget.TextView;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.person.R;

public class SelectSalaryRankActivity extends BaseActivity{
	private static String TAG ="SelectSalaryRankActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RCaaaLog.d(TAG,"onCreate");
		// This layout is replaced at once by the setContentView call in initLayout, so the views
		// that get listeners come from that second layout.
		this.setContentView(R.layout.search_position_condition_table);
		initTitleBar();
		initLayout();
	}
	

	@SuppressLint("InflateParams")
	private void initTitleBar() {
		 // The default title and home icon are hidden below, so only the inflated custom view
		 // shows, stretched to fill the action bar.
		 ActionBar actionbar = getActionBar();
		 actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.tab_graybgcolor));
		 ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
		 ActionBar.LayoutParams.MATCH_PARENT,
		 ActionBar.LayoutParams.MATCH_PARENT,
		 Gravity.NO_GRAVITY);
		 // 放入布局
		 View customNav = LayoutInflater.from(this).inflate(
		 R.layout.titlebar_with_action, null);
		 // These lookups go through customNav rather than the activity, because the title-bar
		 // views live in the inflated layout and not in the content view.
		 View backbutt = customNav.findViewById(R.id.back_butt);
		 backbutt.setOnClickListener(backbuttclickhandler);
		 TextView titleText = (TextView) customNav.findViewById(R.id.title_text);
		 titleText.setText(R.string.select_salary_range);
		 actionbar.setCustomView(customNav, layoutParams);
		 actionbar.setDisplayShowCustomEnabled(true);
		 actionbar.setDisplayShowHomeEnabled(false);
		 actionbar.setDisplayShowTitleEnabled(false);	 
	}
	
	private void initLayout(){
		// The click listeners below are looked up in this layout, so it must be set before any
		// findViewById call here.
		this.setContentView(R.layout.activity_select_salary_rank);
		
		// set onclick listen event
		this.findViewById(R.id.select_salary_range_nodefine).setOnClickListener(
				selectSalaryRangeListener);
		this.findViewById(R.id.select_salary_range_10001_15000).setOnClickListener(
				selectSalaryRangeListener);
		this.findViewById(R.id.select_salary_range_15001_20000).setOnClickListener(
				selectSalaryRangeListener);
		this.findViewById(R.id.select_salary_range_1999).setOnClickListener(
				selectSalaryRangeListener);
		this.findViewById(R.id.select_salary_range_20001_30000).setOnClickListener(
				selectSalaryRangeListener);
		this.findViewById(R.id.select_salary_range_2001_3000).setOnClickListener(
				selectSalaryRangeListener);
		this.findViewById(R.id.select_salary_range_30001_50000).setOnClickListener(
				selectSalaryRangeListener);
		this.findViewById(R.id.select_salary_range_3001_4500).setOnClickListener(
				selectSalaryRangeListener);
		this.findViewById(R.id.select_salary_range_4501_8000).setOnClickListener(
				selectSalaryRangeListener);
		this.findViewById(R.id.select_salary_range_50001).setOnClickListener(
				selectSalaryRangeListener);
		this.findViewById(R.id.select_salary_range_8001_10000).setOnClickListener(
				selectSalaryRangeListener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,
			android.view.KeyEvent event) {
		// Starts as true so that a handled key, including a consumed menu long-press, reports
		// itself as handled to the framework.
		boolean ret = true;
		RCaaaLog.d(TAG,"==onKeyDown==");
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK){
			finish();
		}else if((keyCode == KeyEvent.KEYCODE_MENU) && event.isLongPress()){
			// long-press on menu is consumed
		}else{
			// Only keys other than back and menu long-press reach the default handling.
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}

	@Override
	public void onBackPressed() {
		RCaaaLog.d(TAG,"==onBackPressed==");
		super.onBackPressed();
	}
	
	
	/**
	 * Creates a synthetic back-key event and sends it through onKeyDown, so the title-bar button
	 * takes the same finish() path as the hardware back key.
	 */
	private View.OnClickListener backbuttclickhandler = new View.OnClickListener(){
		public void onClick(View v) {
			RCaaaLog.d(TAG,"== backbuttclickhandler==");
			  KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

			  onKeyDown(KeyEvent.KEYCODE_BACK, event);
		}
	};	
	
	// result is {min salary, max salary, label string resource}
	private View.OnClickListener selectSalaryRangeListener = new View.OnClickListener() {
	 
		@Override
		public void onClick(View v) {
			// Each case fills an array in the order {min, max, label}; for example, tapping the
			// 4501_8000 view gives {4501, 8000, R.string.salary_4501_8000}.
			int resultdata[] = null;
			switch (v.getId()) {
			case R.id.select_salary_range_nodefine:
				// 99999999 stands as the open upper bound here and in the 50001 case, so the
				// no-preference choice covers 0 through 99999999.
				resultdata = new int[]{0,99999999,R.string.nodefine};
				break;
			case R.id.select_salary_range_1999:
				resultdata = new int[]{0,2000,R.string.salary_1999};
				break;
			case R.id.select_salary_range_2001_3000:
				resultdata = new int[]{2001,3000,R.string.salary_2001_3000};
				break;
			case R.id.select_salary_range_3001_4500:
				resultdata = new int[]{3001,4500,R.string.salary_3001_4500};
				break;
			case R.id.select_salary_range_4501_8000:
				resultdata = new int[]{4501,8000,R.string.salary_4501_8000};
				break;
			case R.id.select_salary_range_8001_10000:
				resultdata = new int[]{8001,10000,R.string.salary_8001_10000};
				break;
			case R.id.select_salary_range_10001_15000:
				resultdata = new int[]{10001,15000,R.string.salary_10001_15000};
				break;
			case R.id.select_salary_range_15001_20000:
				resultdata = new int[]{15001,20000,R.string.salary_15001_20000};
				break;
			case R.id.select_salary_range_20001_30000:
				resultdata = new int[]{20001,30000,R.string.salary_20001_30000};
				break;
			case R.id.select_salary_range_30001_50000:
				resultdata = new int[]{30001,50000,R.string.salary_30001_50000};
				break;
			case R.id.select_salary_range_50001:
				resultdata = new int[]{50001,99999999,R.string.salary_50001};
				break;
			}
			Intent data = new Intent();
		
			// The caller reads the array back under the key "MULTI_SELECT_NAME".
			data.putExtra("MULTI_SELECT_NAME", resultdata);
			// setResult must come before finish() so the Intent is delivered to the activity that
			// started this one for a result.
			setResult(RESULT_OK, data);
			finish();
		
		}
	};	

}
