/*
 * Collects job-search conditions (keyword, salary range, industries, position ranks and publish
 * period), fills them in from the last saved search, and passes them to a results screen. onCreate
 * builds the title bar, then the layout, then calls initData; initData writes into the views, so
 * it must run after initLayout. Each condition row opens a picker with startActivityForResult and
 * its own request code, and onActivityResult uses that code to store the returned values and
 * labels in fields. Submit reads the keyword, saves every condition to the "SearchConditions"
 * preferences, and then opens ShowPosListActivity with the condition values and the stored city as
 * extras.
 */
package com.jalrador.job.findjob.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrador.job.common.activity.MultiSelectActivity;
import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.common.ui.FragmentCallbackHandler;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

public class SearchPositionByConditionsActivity extends BaseActivity implements FragmentCallbackHandler {

	private static String TAG = SearchPositionByConditionsActivity.class.getSimpleName();
	private EditText mSearchWordEditText;	//search key word edit
	private String mSearchWord;				//input search key
	private TextView mSalaryText;			//salary range text
	private TextView mIndustryText;			//industry text
	private TextView mPostionRankText;		//postion rank text
	private TextView mPublishDateText;		//publish date text
	/**
	 * 0 and 999999999 are the no-limit bounds; loadPreSearchPositionInfo uses the same two numbers
	 * as defaults when nothing is saved.
	 */
	private int mSalaryRangeMin = 0;
	private int mSalaryRangeMax = 999999999;
	private String mSalaryRangeStr;
	/**
	 * Each ids array travels with its names array under the keys MULTI_SELECT_ID and
	 * MULTI_SELECT_NAME, both to the picker and in its result. Both are null until something is
	 * chosen or restored.
	 */
	private int industryids[];
	private String[] industrystrs;
	private int postionranks[];
	private String[] postionrankstrs;
	/**
	 * Period code returned by SelectPublishDateActivity; 0 means no period was chosen.
	 */
	private int mPublishDate;
	private String mPublishDateStr;
	/**
	 * Read from the "cityallpreferencekey" preferences. While both ids are 0, no city is sent with
	 * the search.
	 */
	private int mResultprovinceid = 0;
	private int mResultcityid = 0;
	private String mResultcityall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RCaaaLog.d(TAG, "onCreate");
		// initLayout must run before initData, which sets text on the views that initLayout looks
		// up.
		initTitleBar();
		initLayout();
		initData();
	}

	@SuppressLint("InflateParams")
	private void initTitleBar() {
		ActionBar mactionBar = getActionBar();
		mactionBar.setBackgroundDrawable(getResources().getDrawable(R.color.tab_graybgcolor));
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams (LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
		LayoutInflater mInflater = LayoutInflater.from(this);
		// The view is inflated without a parent; its size comes from lp when it is set as the
		// custom view.
		View mRootView = mInflater.inflate(R.layout.titlebar_with_action, null);

		mRootView.findViewById(R.id.back_butt).setOnClickListener(backbuttclickhandler);
		TextView title_text = (TextView)mRootView.findViewById(R.id.title_text);
		title_text.setText(R.string.search_positions);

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
			// Sends a synthetic back key through onKeyDown, which finishes the activity.
			KeyEvent mEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			SearchPositionByConditionsActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, mEvent);
		}

	};

	private void initLayout() {
		setContentView(R.layout.search_position_condition_table);
		mSearchWordEditText = (EditText)findViewById(R.id.search_condition_keyword_edit);
		mSalaryText = (TextView)findViewById(R.id.search_condition_salary_text);
		mIndustryText= (TextView)findViewById(R.id.search_condition_industry_text);
		mPostionRankText= (TextView)findViewById(R.id.search_condition_postionrank_text);
		mPublishDateText= (TextView)findViewById(R.id.search_condition_publish_date_text);
		View mSalaryButt = findViewById(R.id.search_condition_salary_butt);
		View mIndustryButt = findViewById(R.id.search_condition_industry_butt);
		View mPostionRankButt= findViewById(R.id.search_condition_postionrank_butt);
		View mPublishDateButt= findViewById(R.id.search_condition_publish_date_butt);
		View mSubmitButt = findViewById(R.id.search_condition_submint_butt);

		mSalaryButt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				RCaaaLog.i(TAG, ">>INT_CMD_BYSALARYRANK");
				Intent intent=new Intent(SearchPositionByConditionsActivity.this, SelectSalaryRankActivity.class);
				// 376 must match the salary case in onActivityResult.
				startActivityForResult(intent, 376);
			}

		});

		mIndustryButt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				RCaaaLog.i(TAG, ">>INT_CMD_BYINDUSTRY");
				Intent intent=new Intent(SearchPositionByConditionsActivity.this, MultiSelectActivity.class);
				// The flag value tells MultiSelectActivity which kind of list this is; industry
				// results come back under request code 374.
				intent.setFlags(RCaaaType.RCAAA_MULTI_SELECT_TYPE.RCAAA_MULTI_SELECT_INDUSTRY.getValue());

				// The current selection is sent with the request, and the result replaces both
				// arrays in onActivityResult.
				intent.putExtra("MULTI_SELECT_ID", industryids);
				intent.putExtra("MULTI_SELECT_NAME", industrystrs);

				startActivityForResult(intent, 374);
			}

		});

		mPostionRankButt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				RCaaaLog.i(TAG, ">>INT_CMD_BYPOSTIONRANKS");
				Intent intent=new Intent(SearchPositionByConditionsActivity.this, MultiSelectActivity.class);
				intent.setFlags(RCaaaType.RCAAA_MULTI_SELECT_TYPE.RCAAA_MULTI_SELECT_POSRANK.getValue());

				intent.putExtra("MULTI_SELECT_ID", postionranks);
				intent.putExtra("MULTI_SELECT_NAME", postionrankstrs);

				startActivityForResult(intent, 375);
			}

		});

		mPublishDateButt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				RCaaaLog.i(TAG, ">>INT_CMD_BYPUBLISHDATE");
				Intent intent=new Intent(SearchPositionByConditionsActivity.this, SelectPublishDateActivity.class);
				startActivityForResult(intent, 370);
			}

		});

		mSubmitButt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyword is read only at submit; typing alone does not update mSearchWord.
				mSearchWord = mSearchWordEditText.getText().toString();
				// Saving first means the next visit to this screen restores exactly the conditions
				// used for this search.
				savePreSearchPositionInfo();
				startResultListShowActivity();
			}

		});
	}

	private void initData(){
		loadCityCode();
		loadPreSearchPositionInfo();
		// Restored text is shown with the cursor at its end.
		mSearchWordEditText.setText(mSearchWord);
		if(mSearchWord != null)
			mSearchWordEditText.setSelection(mSearchWord.length());

		mSalaryText.setText(mSalaryRangeStr);
		updateText(industrystrs, mIndustryText);
		updateText(postionrankstrs, mPostionRankText);
		mPublishDateText.setText(mPublishDateStr);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		RCaaaLog.d(TAG, "==onActivityResult==");
		super.onActivityResult(requestCode, resultCode, data);

		// data is null when a picker closes without calling setResult, for example when the back
		// key closes SelectPublishDateActivity; all current conditions then stay unchanged.
		// resultCode is not checked.
		if(data == null)
			return;
		switch(requestCode)
		{
			case 374 :
				RCaaaLog.i(TAG, ">>INT_CMD_BYINDUSTRY");
				industryids = data.getIntArrayExtra("MULTI_SELECT_ID");
				industrystrs = data.getStringArrayExtra("MULTI_SELECT_NAME");
				updateText(industrystrs, mIndustryText);
				break;

			case 375 :
				RCaaaLog.i(TAG, ">>INT_CMD_BYPOSTIONRANK");
				postionranks = data.getIntArrayExtra("MULTI_SELECT_ID");
				postionrankstrs = data.getStringArrayExtra("MULTI_SELECT_NAME");
				updateText(postionrankstrs, mPostionRankText);
				break;

			case 376 :
				RCaaaLog.i(TAG, ">>INT_CMD_BYINDUSTRY");
				// {min, max, label string resource id}
				int[] salaryRange = data.getIntArrayExtra("MULTI_SELECT_NAME");
				if(salaryRange != null)
				{
					// salaryRange[2] is a string resource id, so the label is looked up here
					// rather than sent as text.
					mSalaryRangeMin = salaryRange[0];
					mSalaryRangeMax = salaryRange[1];
					mSalaryRangeStr = getResources().getString(salaryRange[2]);
					mSalaryText.setText(mSalaryRangeStr);
				}
				break;

			case 370 :
				RCaaaLog.i(TAG, ">>INT_CMD_BYPUBLISHDATE");
				// {period code, label string resource id}
				int[] periodArray = data.getIntArrayExtra("MULTI_SELECT_NAME");
				if(periodArray != null)
				{
					mPublishDate = periodArray[0];
					mPublishDateStr = getResources().getString(periodArray[1]);
					mPublishDateText.setText(mPublishDateStr);
				}
				break;
		}
	}

	/**
	 * Back finishes directly and returns true. A menu long-press is consumed. Other keys,
	 * including a plain menu press, which leaves the switch without returning, go to the
	 * superclass.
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

	/**
	 * Shows the names joined with the comma resource, or the nodefine label when the array is null
	 * or empty. It resizes the text according to its length.
	 */
	private void updateText(String[] selectednames, TextView selecttext){
		if(selecttext != null)
		{
			// Starts from the large font and right alignment, so every call resets any earlier
			// shrink. For example, clearing a long selection brings the large font back.
			float startfontsize = getResources().getDimensionPixelSize(R.dimen.posfont_largesize);
			int gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			selecttext.setText(R.string.nodefine);
			if(selectednames != null && selectednames.length>0)
			{
				String allitem = RCaaaUtils.joinStrArray(selectednames, getString(R.string.comma));
				selecttext.setText(allitem);
				int textviewwidth = selecttext.getWidth();
				int textlength = allitem.length();

				// Longer text gets a smaller font, very long text is left-aligned
				if(textlength >= 9)
				{
					startfontsize = getResources().getDimensionPixelSize(R.dimen.posfont_middlesize);
					if(textlength >= 12)
						gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
				}
			}
			selecttext.setTextSize(TypedValue.COMPLEX_UNIT_PX, startfontsize);
			selecttext.setGravity(gravity);
		}
	}

	// Arrays are stored as comma-separated strings
	private void savePreSearchPositionInfo() {
		RCaaaLog.d(TAG, "==savePreSearchPositionInfo==");
		SharedPreferences mSharedPreferences = getSharedPreferences ("SearchConditions",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();

		// The same keys, including the names that are only labels, are read back in
		// loadPreSearchPositionInfo.
		mEditor.putString("mSearchWord", mSearchWord);
		mEditor.putInt("mSalaryRangeMin", mSalaryRangeMin);
		mEditor.putInt("mSalaryRangeMax", mSalaryRangeMax);
		mEditor.putString("mSalaryRangeStr", mSalaryRangeStr);

		if(industryids != null)
		{
			String industryidsStr = "";
			int i = 0;
			int length = industryids.length;
			for(; i < length; ++i)
			{
				industryidsStr += industryids[i];
				if(i != length -1)
					industryidsStr += ",";
			}
			mEditor.putString("industryids", industryidsStr.equals("") ? null : industryidsStr);
		}

		if(industrystrs != null)
		{
			String industrystrsStr = "";
			int i = 0;
			int length = industrystrs.length;
			for(; i < length; ++i)
			{
				industrystrsStr += industrystrs[i];
				if(i != length -1)
					industrystrsStr += ",";
			}
			mEditor.putString("industrystrs", industrystrsStr.equals("") ? null : industrystrsStr);
		}

		if(postionranks != null)
		{
			String postionranksStr = "";
			int i = 0;
			int length = postionranks.length;
			for(; i < length; ++i)
			{
				postionranksStr += postionranks[i];
				if(i != length -1)
					postionranksStr += ",";
			}
			mEditor.putString("postionranks", postionranksStr.equals("") ? null : postionranksStr);
		}

		if(postionrankstrs != null)
		{
			String postionrankstrsStr = "";
			int i = 0;
			int length = postionrankstrs.length;
			for(; i < length; ++i)
			{
				postionrankstrsStr += postionrankstrs[i];
				if(i != length -1)
					postionrankstrsStr += ",";
			}
			mEditor.putString("postionrankstrs", postionrankstrsStr.equals("") ? null : postionrankstrsStr);
		}


		mEditor.putInt("mPublishDate", mPublishDate);
		mEditor.putString("mPublishDateStr", mPublishDateStr);

		// commit writes synchronously, so the saved data is on disk before the results screen is
		// started.
		mEditor.commit();
	}

	/**
	 * Defaults here match the field initialisers and the nodefine label, so a first run shows "not
	 * defined" for every condition.
	 */
	private void loadPreSearchPositionInfo() {
		RCaaaLog.d(TAG, "==loadPreSearchPositionInfo==");
		SharedPreferences mSharedPreferences = getSharedPreferences ("SearchConditions",
				Context.MODE_PRIVATE);
		mSearchWord = mSharedPreferences.getString("mSearchWord", "");
		mSalaryRangeMin = mSharedPreferences.getInt("mSalaryRangeMin", 0);
		mSalaryRangeMax = mSharedPreferences.getInt("mSalaryRangeMax", 999999999);
		mSalaryRangeStr = mSharedPreferences.getString("mSalaryRangeStr",
				getResources().getString(R.string.nodefine));

		String industryids_str = mSharedPreferences.getString("industryids", null);
		if(industryids_str != null)
		{
			// "" is treated like a missing value: the array stays null instead of being parsed.
			if(industryids_str.equals(""))
				industryids = null;
			else
			{
				// Reverses the save format; for example, "3,17" is split and parsed into {3, 17}.
				String[] industryidsArray =industryids_str.split(",");
				industryids = new int[industryidsArray.length];
				int i = 0;
				for(; i < industryidsArray.length; i++)
				{
					industryids[i] = Integer.parseInt(industryidsArray[i]);
				}
			}
		}

		String industrystrs_str = mSharedPreferences.getString("industrystrs", null);
		if(industrystrs_str != null)
			industrystrs = industrystrs_str.split(",");
		
		String postionranks_str = mSharedPreferences.getString("postionranks", null);
		if(postionranks_str != null)
		{
			if(postionranks_str.equals(""))
				postionranks = null;
			else
			{
				String[] postionranksArray =postionranks_str.split(",");
				postionranks = new int[postionranksArray.length];
				int i = 0;
				for(; i < postionranksArray.length; i++)
				{
					postionranks[i] = Integer.parseInt(postionranksArray[i]);
				}
			}
		}
		
		String postionrankstrs_str = mSharedPreferences.getString("postionrankstrs", null);
		if(postionrankstrs_str != null)
			postionrankstrs = postionrankstrs_str.split(",");
		
		// 0 is the same code that SelectPublishDateActivity returns for no period.
		mPublishDate = mSharedPreferences.getInt("mPublishDate", 0);
		mPublishDateStr = mSharedPreferences.getString("mPublishDateStr",
				getResources().getString(R.string.nodefine));
	}

	private void startResultListShowActivity(){
		Intent intent = new Intent(SearchPositionByConditionsActivity.this, ShowPosListActivity.class);
		intent.putExtra("cityname", mResultcityall);
		intent.putExtra("mSearchWord", mSearchWord);

		intent.putExtra("mSalaryRangeMin", mSalaryRangeMin);
		intent.putExtra("mSalaryRangeMax", mSalaryRangeMax);
		// The arrays may be null when no industry or rank has been selected or restored.
		intent.putExtra("industryids", industryids);
		intent.putExtra("postionranks", postionranks);
		intent.putExtra("mPublishDate", mPublishDate);

		// The city ids are added only when at least one is nonzero; cityname is always sent, even
		// when null.
		if(mResultcityid != 0 || mResultprovinceid != 0)
		{
			intent.putExtra("provinceid", mResultprovinceid);
			intent.putExtra("cityid", mResultcityid);
		}

		startActivity(intent);

	}

	/**
	 * Only reads the city choice; this activity never writes to the "cityallpreferencekey"
	 * preferences.
	 */
	private void loadCityCode() {
		RCaaaLog.d(TAG, "==loadCityCode==");
		SharedPreferences mSharedPreferences = getSharedPreferences ("cityallpreferencekey", Context.MODE_PRIVATE);
		mResultcityid = mSharedPreferences.getInt("cityid", 0);
		mResultprovinceid = mSharedPreferences.getInt("provinceid", 0);
		mResultcityall = mSharedPreferences.getString("resultcityshow", null);
	}
}
