/*
 * Runs the job-search screen hosted by FindjobMainActivity. The screen has a title bar with a city
 * picker and a keyword box, a recommendation list for users who have a resume, and a paged result
 * list for saved search conditions. The chosen city lives in the activity's mResult* fields and is
 * saved to the "cityallpreferencekey" preferences, while filter conditions are read from the
 * "SearchConditions" preferences. A search starts with searchByConditions(true); the model then
 * reports SEARCHPOS_UPDATE to mOnAgentModelListener, which reads the list with
 * searchByConditions(false) and displays it through showPosList. Taps, context-menu choices and
 * keyword searches are posted as numbered messages to the activity's handler.
 */
package com.jalrador.job.findjob.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrador.job.common.fragment.BaseFragment;
import com.jalrador.job.common.ui.SearchKeywordsHistoryActivity;
import com.jalrador.job.common.ui.ZoneSelectActivity;
import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateJob;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.data.RCaaaUser;
import com.jalrador.job.findjob.adapter.PosResultListAdapter;
import com.jalrador.job.findjob.adapter.RecommendListAdapter;
import com.jalrador.job.findjob.data.PosResultItem;
import com.jalrador.job.findjob.data.TwowayLinkedList;
import com.jalrador.job.findjob.model.AgentModel;
import com.jalrador.job.findjob.model.SearchPosModel;
import com.jalrador.job.findjob.ui.myinfo.MyInfoDetailActivity;
import com.jalrador.job.service.CityDbHelper;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

public class SearchPosFragment extends BaseFragment implements RCaaaMessageListener {
	private final static String TAG="SearchPosFragment";
		
	/**
	 * Result-list model owned by this fragment, separate from the activity's mBase.mSearchPosModel
	 * that serves recommendations; it is replaced by a fresh instance whenever a new search
	 * starts.
	 */
	public SearchPosModel mSearchPosModel;
	
	private FindjobMainActivity mBase;
	private RCaaaOperateSession mRCaaaOperateSession;	// 操作类对象
	private RCaaaOperateJob mRCaaaOperateJob;	// 操作类对象
	private RCaaaUser mRCaaaUser;		// 个人信息
	/**
	 * True when the user has a resume; initParams recomputes it from the resume id, and the
	 * create-resume button sets it early.
	 */
	private boolean hasResume = false;
	/**
	 * Mirrors hasResume and decides whether the recommendation part is shown and filled.
	 */
	private boolean hasRecommendPosList = false;
	private View createresume_part;	
	private Button createresume_butt;	
	private View recommendposlist_part;	
	private ListView recommendpos_list;	
	private RecommendListAdapter recommendPosListAdapter;
	
// for header search
	private View cityselectbutt;
	private ImageView clearall_imageview;
	private ImageView search_imageview;
	private EditText searchkeywords_edit;
	private TextView defaultcity_text;
	
// for search result .
	private PullLoadListView pullloadlistview;
	private PullLoadListViewFooter footview;
	private PosResultListAdapter posresultlistadpter;
	/**
	 * Result pages for the current search; null after a search that came back empty.
	 */
	private TwowayLinkedList<SearchPosModel.PosResultItemArray>  resultlist;
	
	private View sorttab;
	/**
	 * True between onResume and onPause; updateShow does nothing while it is false.
	 */
	private boolean isActive=false;
	private boolean loadingflg=false;
	/**
	 * Set by onLoadMore so the next showPosList keeps the existing adapter instead of rebuilding
	 * it.
	 */
	private boolean loadmore_updateflg=false;

	/**
	 * Row to select after the list is rebuilt; -1 means none yet, which showPosList turns into 0.
	 */
	private int selectpostion=-1;
	/**
	 * Item under the last long-press, looked up from the list's tag in the context-menu listener.
	 */
	private PosResultItem focusitem=null;

// search conditions for record .
	private String mSearchWord = "";
	// Salary Range
	private int mSalaryRangeMin;
	/**
	 * Starts at -1 and takes a stored value only once loadPreSearchConditions runs;
	 * searchConditionIsSame compares the stored maximum against it.
	 */
	private int mSalaryRangeMax = -1;
	/**
	 * Industry and position-rank filters parsed from comma-separated preference strings; null
	 * means no filter.
	 */
	private int[] industryids;
	private int[] postionranks;
	private int mPublishDate;
	
	/**
	 * Makes initParams run one search the first time stored conditions are found, even when they
	 * match the loaded fields.
	 */
	private boolean isFirst = true;
	
	/**
	 * initTitleBarView makes the keyword box non-focusable, so a tap lands here and opens the
	 * conditions screen instead of the keyboard.
	 */
	private View.OnClickListener searchkeywordsedit_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			gotoSearchCondition();
		}
	};

	/**
	 * Only the IME search action is handled; other actions return false and are left to default
	 * handling, and an empty box also returns false.
	 */
	private TextView.OnEditorActionListener keywordsEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				return onKeywordEditorSearchCmd();
			}
			return false;
		}
	};
	
	/**
	 * Shows the clear icon only while the box holds text; clearing the box through the icon fires
	 * this again and hides the icon.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length() > 0){
				clearall_imageview.setVisibility(View.VISIBLE);
			}else{
				clearall_imageview.setVisibility(View.GONE);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Request code 110 routes the picked zone back into onActivityResult.
	 */
	private View.OnClickListener cityselectclickhandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RCaaaLog.d(TAG, "== cityselectclickhandler==");
			RCaaaLog.l(TAG, "001001003001");
			Intent intent = new Intent(mBase, ZoneSelectActivity.class);
			startActivityForResult(intent, 110);
		}
	};

	private View.OnClickListener searchiconclickhandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RCaaaLog.d(TAG, "== searchiconclickhandler==");
			RCaaaLog.l(TAG, "001001003002");
			gotoSearchPosHistory();
		}
	};
	
	/**
	 * Emptying the box also hides the clear icon through the text watcher.
	 */
	private View.OnClickListener clearalliconclickhandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RCaaaLog.d(TAG, "== searchiconclickhandler==");
			if(searchkeywords_edit != null){
				searchkeywords_edit.setText("");
			}
		}
	};
	
// recommend pos list
	private AdapterView.OnItemClickListener onRecommendposlistClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RCaaaLog.d(TAG, "== onRecommendposlistClick==");
			// The tapped recommendation goes to the activity's handler as message 220, with the
			// item as obj.
			PosResultItem posresultitem = (PosResultItem) recommendpos_list.getItemAtPosition(position);
			Message msg = new Message();
			msg.what = 220;
			msg.obj = posresultitem;
			mBase.mHandler.sendMessage(msg);
		}
	};
//for createresume.
	private View.OnClickListener onCreateResumeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RCaaaLog.d(TAG, "== onCreateResumeClick==");
			RCaaaLog.l(TAG, "001001003003");
			// The flag is set before the resume editor opens; initParams recomputes it from the
			// stored resume id on the next refresh.
			hasResume = true;
			Intent toDetailIntent=new Intent(mBase, MyInfoDetailActivity.class);
			toDetailIntent.setFlags(MyInfoDetailActivity.FLAG_CREATE);
			startActivity(toDetailIntent);
		}
	};
	
	/**
	 * Receives the model's callbacks; only SEARCHPOS_UPDATE is acted on, and every event returns
	 * 0.
	 */
	private AgentModel.OnAgentModelListener mOnAgentModelListener = new AgentModel.OnAgentModelListener() {
		@Override
		public int onAgentModelRefresh(AgentModel.AgentModelEvt_Type event, int err, int flags, Object data) {
			if (event == AgentModel.AgentModelEvt_Type.SEARCHPOS_UPDATE) {
				stopWaitingDialog();
				boolean isSuccess = RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() == err;
				if(isSuccess){
					pullloadlistview.loadPageDone();
					// With feedback false, the model hands back its current result list directly,
					// so resultlist is refilled before it is checked below.
					searchByConditions(false);
					
					// A null list and a zero server total both count as empty; for example,
					// totalfromserver 0 clears the adapter's list and shows the empty toast.
					if (resultlist!=null && resultlist.totalfromserver>0){
						RCaaaLog.d(TAG, "==onAgentModelRefresh== resultlist.totalfromserver: "+resultlist.totalfromserver);
						showPosList();
					} else {	// empty searchresult.
						resultlist = null;
						if(posresultlistadpter != null){
							posresultlistadpter.setAdapterList(resultlist);
							posresultlistadpter.notifyDataSetChanged();
						}
						RCaaaUtils.showCommonToast(R.string.listresult_empty, Toast.LENGTH_SHORT, false);
					}
				} else {
					// On any non-success code, the list footer is put in its timeout state and a
					// failure toast is shown.
					pullloadlistview.loadTimeout(true);
					RCaaaUtils.showCommonToast(R.string.searchlist_fail, Toast.LENGTH_SHORT, false);
				}
			}
			return 0;
		} // end function.
	};
	
	/**
	 * Pull-to-refresh does nothing beyond logging; only loading more pages triggers work.
	 */
	private PullLoadListView.PullLoadListViewListener onPullLoadListener= new PullLoadListView.PullLoadListViewListener(){
		@Override
		public void onRefresh() {
			RCaaaLog.d(TAG, "==onPullLoadListener call==");
		}
		
		@Override
		public boolean onLoadMore() {
			RCaaaLog.d(TAG, "==onLoadMore call==");
			// Remembers the last current row so showPosList can scroll back to it after the next
			// page arrives; with 20 rows it stores 19.
			if(posresultlistadpter != null){
				selectpostion = posresultlistadpter.getCount() - 1;
			}
			loadmore_updateflg = true;
			// When the model reports all pages loaded, the footer switches to its complete state,
			// but the next-page request is still issued and its result returned.
			if(mSearchPosModel.isLoadComplete()){
				pullloadlistview.loadComplete();
			}
			return mSearchPosModel.getSearchJobResultNext(true, true);
		}

		@Override
		public void onPageImgLoad(boolean visible, int col, int row) {
		}
	};

	@Override
	public void onAttach(Activity activity) {
		RCaaaLog.d(TAG, "==onAttach==");
		// The cast throws ClassCastException if the host is any other activity; every later step
		// reads shared state through mBase.
		mBase = (FindjobMainActivity) activity;
		super.onAttach(activity);
		// The model and its listener are set up at attach time, before any view exists.
		mSearchPosModel = new SearchPosModel(RCaaaUtils.RCAAA_CONTEXT);
		mSearchPosModel.setModelListener(this.mOnAgentModelListener);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		RCaaaLog.d(TAG, "==onCreate==");
		super.onCreate(savedInstanceState);
		// The returned user info is discarded here; initParams reads it again to get the resume
		// id.
		RCaaaOperateSession.getInstance(mBase).getUserInfo();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RCaaaLog.d(TAG, "onCreateView");
		RCaaaUtils.printCurrTime("onCreateView");
	
		// Only the body is inflated here; the title bar is built in onActivityCreated and
		// installed on the activity.
		View view = inflater.inflate(R.layout.fragment_searchpos, container, false);
		initLayout(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		RCaaaLog.d(TAG, "==onActivityCreated==");
		// The search bar is inflated with no parent and handed to the activity as its custom
		// title.
		View title_searchpos = LayoutInflater.from(mBase).inflate(R.layout.searchpos_bar, null);
		initTitleBarView(title_searchpos);
		mBase.setCustomView(title_searchpos);  
		mBase.showCustomTitle(true);
		super.onActivityCreated(savedInstanceState);
		RCaaaUtils.printCurrTime("onActivityCreated");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		RCaaaLog.d(TAG, "==onActivityCreated== hidden %b, isVisible %b.", hidden, isVisible());
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, the parameters and lists are reloaded, and a new
		// title bar is inflated and installed, which also rereads the saved city.
		if (!hidden && this.isVisible()) {
			initParams(); 
			initShow();
		
			View title_searchpos = LayoutInflater.from(mBase).inflate(R.layout.searchpos_bar, null);

			initTitleBarView(title_searchpos);
			mBase.setCustomView(title_searchpos);  
			mBase.showCustomTitle(true);
		}
	}
	
	@Override
	public void onPause() {
		RCaaaLog.d(TAG, "==onPause==");
		isActive = false;
		super.onPause();
	}

	public void onResume() {
		RCaaaLog.d(TAG, "==onResume==");
		super.onResume();
		isActive = true;
	}
	
	@Override
	public void onStop() {
		RCaaaLog.d(TAG, "==onStop==");
	   	super.onStop();
	}
	
	@Override
	public void onStart() {
		RCaaaLog.d(TAG, "==onStart== isVisible %b", isVisible());
	   	super.onStart();
	   	// Data is reloaded on start only while visible; a hidden fragment waits for
	   	// onHiddenChanged.
	   	if (this.isVisible()) {
	   	   	refreshShow(true);
	   	}
	}
	
	public void onDestroyView () {
		RCaaaLog.d(TAG, "==onDestroyView==");
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		RCaaaLog.d(TAG, "==onDestroy==");
	    super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);		
		// Both ids default to 0 when an extra is missing; updateCitySelectResultShow(true) then
		// reruns the search or recommendation load and saves the choice.
		if (requestCode == 110 && resultCode==Activity.RESULT_OK) { 
			mBase.mResultcity = data.getStringExtra("SINGLE_SELECT_NAME");
			mBase.mResultprovince = data.getStringExtra("SINGLE_SELECT_NAME_2");
			mBase.mResultcityid = data.getIntExtra("SINGLE_SELECT_ID",0);
			mBase.mResultprovinceid = data.getIntExtra("SINGLE_SELECT_ID_2",0);
			
			RCaaaLog.i(TAG, "city is %s, province is %s, cityId is %d, provinceId is %d", 
						mBase.mResultcity,mBase.mResultprovince,mBase.mResultcityid,mBase.mResultprovinceid);
			
			updateCitySelectResultShow(true);
		} else if (requestCode == 386 && resultCode == Activity.RESULT_OK) {
			// The keyword chosen in the history goes out as a keyword search (330).
			searchkeywords_edit.setText(data.getStringExtra("mSearchWord"));
			onKeywordEditorSearchCmd();
		}
	}
	
	
	/////////////////////////////////////////////////////////////
	// For layout data.
	/////////////////////////////////////////////////////////////
	private void initTitleBarView(View title_searchpos){
		// defaultcity_text must be found before updateCitySelectResultShow writes to it. The saved
		// city is loaded and shown first, then its ids are derived again from the stored display
		// string through the city database.
		RCaaaLog.d(TAG, "==initTitleBar==");
		defaultcity_text = (TextView)title_searchpos.findViewById(R.id.defaultcity_text);
		loadSearchKeyWords();
		updateCitySelectResultShow(false);
		int cityIDByStr = CityDbHelper.getCityIDByStr(RCaaaUtils.RCAAA_CONTEXT, mBase.mResultcityall);
		// An id that is a multiple of 10000 is taken as a whole province: 30000 gives province 3
		// and city 0, while 30012 gives city 30012 and province 3.
		if(cityIDByStr % 10000 == 0){
			mBase.mResultcityid = 0;
			mBase.mResultprovinceid = cityIDByStr/10000;
		}else{
			mBase.mResultcityid = cityIDByStr;
			mBase.mResultprovinceid = cityIDByStr/10000;
		}
		
		cityselectbutt = title_searchpos.findViewById(R.id.cityselect_butt);
		cityselectbutt.setOnClickListener(cityselectclickhandler);
		clearall_imageview = (ImageView)title_searchpos.findViewById(R.id.clearall_imageview);
		clearall_imageview.setOnClickListener(clearalliconclickhandler);
		
		searchkeywords_edit = (EditText)title_searchpos.findViewById(R.id.keyword_edit);
		searchkeywords_edit.setOnEditorActionListener(keywordsEditorActionListener);
		searchkeywords_edit.addTextChangedListener(watcher);
		searchkeywords_edit.setFocusable(false);
		searchkeywords_edit.setFocusableInTouchMode(false);
		searchkeywords_edit.setOnClickListener(searchkeywordsedit_click);
		
		search_imageview = (ImageView)title_searchpos.findViewById(R.id.search_imageview);
		search_imageview.setOnClickListener(searchiconclickhandler);
	} // end initTitle.
	
	/**
	 * Binds the body views and their listeners; the pull-load result list is wired in
	 * initHideLayout.
	 */
	private void initLayout(View view) {
		RCaaaLog.d(TAG, "==initLayout==");
		recommendposlist_part = view.findViewById(R.id.recommendposlist_part);
		recommendpos_list = (ListView) view.findViewById(R.id.recommendpos_list);
		recommendpos_list.setOnItemClickListener(onRecommendposlistClick);
		createresume_part = view.findViewById(R.id.createresume_part);
		createresume_butt = (Button) view.findViewById(R.id.createresume_butt);
		createresume_butt.setOnClickListener(onCreateResumeClick);

		initHideLayout(view);
	}
	
	/**
	 * Decides which list the body shows. Without a resume, nothing is loaded and only the
	 * create-resume part is visible. With a resume and no stored conditions, recommendations are
	 * requested through the activity's model. With stored conditions, a new search model is
	 * created and searched on the first pass or when the stored conditions differ from those last
	 * loaded.
	 */
	private void initParams() {
		RCaaaLog.d(TAG, "== initParams==");
		// get TitleBar info.
		loadSearchKeyWords();
		
		// A resume id above 0 means a resume exists; 0 or below shows the create-resume part.
		hasResume = (RCaaaOperateSession.getInstance(mBase).getUserInfo().getResumeId() > 0);
		hasRecommendPosList = hasResume;
		// Loading also needs the activity's model; when that model is null nothing is loaded, but
		// the recommendation part's visibility still follows hasRecommendPosList.
		if (hasRecommendPosList && mBase.mSearchPosModel != null) {
			if(isNoSearchConditionsStore()){
				mRCaaaOperateJob = new RCaaaOperateJob(mBase);
				mRCaaaOperateJob.setOnRCaaaMessageListener(this);
				mRCaaaOperateSession = RCaaaOperateSession.getInstance(mBase);
		        mRCaaaUser = mRCaaaOperateSession.getUserInfo();
				mBase.recommendPosList = mBase.mSearchPosModel.getRecommendJobResult(true);
				recommendpos_list.setVisibility(View.VISIBLE);
				footview.setVisibility(View.GONE);
				pullloadlistview.setVisibility(View.GONE);
			}else{
				// Computed before isFirst is checked, against the fields filled by the previous
				// searchByConditions.
				boolean searchConditionisSame = searchConditionIsSame();
				if(isFirst){
					isFirst = false;
					// A fresh model drops any pages loaded for the old conditions.
					mSearchPosModel = new SearchPosModel(mBase);
					searchByConditions(true);
					recommendpos_list.setVisibility(View.GONE);
					footview.setVisibility(View.VISIBLE);
					pullloadlistview.setVisibility(View.VISIBLE);
				}else if(!searchConditionisSame){
					mSearchPosModel = new SearchPosModel(mBase);
					searchByConditions(true);
					recommendpos_list.setVisibility(View.GONE);
					footview.setVisibility(View.VISIBLE);
					pullloadlistview.setVisibility(View.VISIBLE);
				}
			}	// end if-else (isNoSearchConditionsStore).
		} // end if() hasRecommendpos.
		
		recommendposlist_part.setVisibility(hasRecommendPosList ? View.VISIBLE : View.GONE);
		createresume_part.setVisibility(hasResume ? View.GONE : View.VISIBLE);	
		
		// The applied-jobs list is fetched once and kept on the activity; later calls skip this
		// while it is non-null.
		if( mBase.mPosMngModel!=null && mBase.positionMngList==null ){
			mBase.positionMngList = mBase.mPosMngModel.getApplyJobResult(true);	
		}
	}	// end method.
	
// set layout data for show
	private void initShow() {
		// The recommendation adapter is built once around mBase.recommendPosList and reattached on
		// each call; an empty adapter is only logged.
		RCaaaLog.d(TAG, "== initShow==");
		if (hasRecommendPosList) {
			if (recommendPosListAdapter == null) {
				recommendPosListAdapter = new RecommendListAdapter(mBase, recommendpos_list, mBase.recommendPosList);
			}
			recommendpos_list.setAdapter(recommendPosListAdapter);
			if (recommendPosListAdapter.getCount() == 0) {
				RCaaaLog.i(TAG, "== recommendPosListAdapter.getCount() == 0 ==");
			}
		}
	}

	/**
	 * Called from outside to redraw; ignored while the fragment is paused.
	 */
	public void updateShow() {
		RCaaaLog.d(TAG, "== updateSearchPosListShow ==");
		if (isActive) {
			initShow();
		}
	}

	public void updateRecommendPosList() {
		RCaaaLog.d(TAG, "== updateRecommendPosList ==");
		// Unlike initShow, a new adapter is built on every call, so the current
		// mBase.recommendPosList is picked up.
		recommendPosListAdapter = new RecommendListAdapter(mBase, recommendpos_list, mBase.recommendPosList);
		recommendpos_list.setAdapter(recommendPosListAdapter);
		recommendpos_list.setBackgroundResource(R.color.background_color);
		recommendpos_list.setFooterDividersEnabled(true);
        recommendpos_list.setDividerHeight(1);
		updateShow();
	}
	
	/**
	 * 如何刷新城市数据框中的数据
	 * @param issearch 
	 */
	public void updateCitySelectResultShow(boolean issearch){
		RCaaaLog.d(TAG, "== updateCitySelectResultShow ==");
		// With issearch true, the activity's city fields become the display string "province city"
		// or the province alone, and the body reloads for the new place; with false, the saved
		// display string is only shown. In either case, an empty name falls back to 上海 with
		// province id 2.
		String temp_cityname = "";
		if(issearch){
			// A city counts only with a non-empty name and a non-zero id; otherwise the province
			// alone is used, and no province at all resets both ids to 0 and shows 全国.
			if(mBase.mResultcity != null && mBase.mResultcity.length() != 0 && mBase.mResultcityid != 0) {
				mBase.mResultcityall = mBase.mResultprovince + " " + mBase.mResultcity;
				temp_cityname = mBase.mResultcity;
			}else{
				mBase.mResultcityall = mBase.mResultprovince;
				if ( mBase.mResultcityall == null || mBase.mResultcityall.length()==0 ){
					mBase.mResultprovinceid = 0;
					mBase.mResultcityid = 0;
					mBase.mResultprovince = "全国";
				}		
				mBase.mResultcityall = mBase.mResultprovince;
				temp_cityname = mBase.mResultprovince;
			}

			// 搜索参数变动--更新db数据，页面更新
			// recommendpos_list footview
			if(isNoSearchConditionsStore()){
				mRCaaaOperateJob = new RCaaaOperateJob(mBase);
				mRCaaaOperateJob.setOnRCaaaMessageListener(this);
				mRCaaaOperateSession = RCaaaOperateSession.getInstance(mBase);
		        mRCaaaUser = mRCaaaOperateSession.getUserInfo();
				mBase.recommendPosList = mBase.mSearchPosModel.getRecommendJobResult(true);
				recommendpos_list.setVisibility(View.VISIBLE);
				footview.setVisibility(View.GONE);
				pullloadlistview.setVisibility(View.GONE);
			}else{
				mSearchPosModel = new SearchPosModel(mBase);
				searchByConditions(true);
				recommendpos_list.setVisibility(View.GONE);
				footview.setVisibility(View.VISIBLE);
				pullloadlistview.setVisibility(View.VISIBLE);
			}
		}else{
			temp_cityname = mBase.mResultcityall;
			if(temp_cityname != null){
				// Shows the part after the first space, so "P C" shows "C"; a string without a
				// space is shown whole.
				int index = temp_cityname.indexOf(" ");
				if(index > -1){
					temp_cityname = temp_cityname.substring(index + 1);
				}
			}
		}
		
		// Setting issearch here makes the fallback city persist through storeCityShowString below.
		if(temp_cityname == null || temp_cityname.length() == 0){
			mBase.mResultprovinceid = 2;
			mBase.mResultcityid = 0;
			mBase.mResultprovince = "上海";
			mBase.mResultcityall = "上海";
			temp_cityname = "上海";
			issearch = true;
		}
		
		defaultcity_text.setText(temp_cityname);
		if(issearch){
			storeCityShowString();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		RCaaaLog.d(TAG, "== onCreateOptionsMenu==");
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		RCaaaLog.d(TAG, "== onOptionsItemSelected==");
		return super.onOptionsItemSelected(item);
	}
	
	///////////////////////////////////////////////////////
	private boolean onKeyEnter() {
		// Enter opens the keyword history screen and reports the key as consumed.
		RCaaaLog.d(TAG, "==onKeyEnter==");
		gotoSearchPosHistory();
		return true;
	}
	
	private boolean onKeywordEditorSearchCmd(){
		boolean ret = false;
		RCaaaLog.d(TAG, "==onKeywordEditorSearchCmd==");
		// Whitespace-only text counts as non-empty here. A non-empty keyword is posted to the
		// activity as message 330 with the text as obj; an empty one shows a toast and returns
		// false.
		String submmitkey=searchkeywords_edit.getText().toString();
		if ( submmitkey !=null && submmitkey.length()>0 ) {
			Message msg = new Message();
			msg.what = 330;
			msg.obj = submmitkey;
			mBase.mHandler.sendMessage(msg);
			ret = true;
		}else{
			RCaaaUtils.showCommonToast(R.string.input_null_pls_again, Toast.LENGTH_SHORT, false);
		}
		return ret;
	}
	
	private void gotoSearchPosHistory() {
		// Request code 386 brings the chosen keyword back to onActivityResult; the extras name the
		// history preference key and pass the current text.
		Intent searchpositionIntent = new Intent(mBase, SearchKeywordsHistoryActivity.class);
		searchpositionIntent.putExtra("searchkeywordhistory_prefencekey", "keywordshistory_for_searchpos");
		searchpositionIntent.putExtra("mutikeywords", searchkeywords_edit.getText().toString());
		startActivityForResult(searchpositionIntent, 386);
	}
	
	private void gotoSearchCondition() {
		// 保存当前地区信息
		storeCityShowString();
		// Started without a request code, so nothing returns here; this fragment picks up whatever
		// is then stored under SearchConditions on its next refresh.
		Intent searchpositionIntent = new Intent(mBase, SearchPositionByConditionsActivity.class);
		searchpositionIntent.putExtra("searchkeywordhistory_prefencekey", "keywordshistory_for_searchpos");
		searchpositionIntent.putExtra("mutikeywords", searchkeywords_edit.getText().toString());
		searchpositionIntent.putExtra("mResultcityid", mBase.mResultcityid);
		searchpositionIntent.putExtra("mResultprovinceid", mBase.mResultprovinceid);
		startActivity(searchpositionIntent);
	}

	private void storeCityShowString(){
		RCaaaLog.d(TAG, "==storeCityShowString==");
		// Writes the three keys that loadSearchKeyWords reads back; commit saves them
		// synchronously.
		SharedPreferences areaprefence = mBase.getSharedPreferences("cityallpreferencekey", Context.MODE_PRIVATE);
		areaprefence.edit().clear();	
		areaprefence.edit().putInt("cityid", mBase.mResultcityid)
						   .putInt("provinceid", mBase.mResultprovinceid)
						   .putString("resultcityshow", mBase.mResultcityall)
						   .commit();	
	}
	
	// load last saved city selection.
	private void loadSearchKeyWords() {
		RCaaaLog.d(TAG, "==loadSearchKeyWords==");
		// Missing keys give ids of 0 and an empty display string, which updateCitySelectResultShow
		// replaces with the default city.
		SharedPreferences locationprefence = mBase.getSharedPreferences("cityallpreferencekey", Context.MODE_PRIVATE);
		mBase.mResultcityid = locationprefence.getInt("cityid", 0);
		mBase.mResultprovinceid = locationprefence.getInt("provinceid", 0);
		mBase.mResultcityall = locationprefence.getString("resultcityshow", "");
	}
	
	public boolean onKeyReturnBack(){
		RCaaaLog.d(TAG, "==onKeyReturnBack==");
		return false;
	}
	
	/**
	 * With fordata false nothing happens; with true, it repeats the reload done when the fragment
	 * is shown.
	 */
	public void refreshShow(boolean fordata) {
		RCaaaLog.d(TAG, "==refreshShow==");
		if(fordata) {
			initParams();
			initShow();
		}
	}

	
	protected boolean onKeyEvent(int keyCode, KeyEvent event) {
		RCaaaLog.d(TAG, "==onKeyDown==");
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			return onKeyEnter();
		}
		return false;
	}
	
	/**
	 * Compares the stored SearchConditions against the fields last filled by
	 * loadPreSearchConditions. The keyword and both salary bounds must match first. Each id list
	 * must then be absent on both sides, or have the same length and the same numbers in the same
	 * order, so fields {3,7} match "3,7" but not "7,3". Finally, the publish date must match.
	 */
	private boolean searchConditionIsSame() {
		RCaaaLog.d(TAG, "==searchConditionIsSame==");
		boolean ret = false;
		SharedPreferences shref = mBase.getSharedPreferences("SearchConditions", Context.MODE_PRIVATE);
		if (mSearchWord.equals(shref.getString("mSearchWord", ""))
				&& mSalaryRangeMin == shref.getInt("mSalaryRangeMin", 0)
				&& mSalaryRangeMax == shref.getInt("mSalaryRangeMax", 999999999)) {
			String temp = "";
			String[] strarray = null;

			temp = shref.getString("industryids", null);
			if (industryids != null) {
				if (temp == null) {
					return false;
				} 
				// Integer.parseInt throws NumberFormatException on a non-numeric piece, and it is
				// not caught here.
				strarray = temp.split(",");
				if (industryids.length != strarray.length) {
					return false;
				} 
				for (int i = 0; i < industryids.length; ++i) {
					if (industryids[i] != Integer.parseInt(strarray[i])) {
						return false;
					}
				}
			} else {
				if (temp != null) {
					return false;
				}
			}

			temp = shref.getString("postionranks", null);
			if (postionranks != null) {
				if (temp == null) {
					return false;
				}
				strarray = temp.split(",");
				if (postionranks.length != strarray.length) {
					return false;
				}
				for (int i = 0; i < postionranks.length; ++i) {
					if (postionranks[i] != Integer.parseInt(strarray[i])) {
						return false;
					}
				}
			} else {
				if (temp != null) {
					return false;
				}
			}

			if (mPublishDate == shref.getInt("mPublishDate", 0)) {
				ret = true;
			}
		}
		
		return ret;
	}
	
	/**
	 * Fills the search fields from SearchConditions. Missing values give keyword "", salary 0 to
	 * 999999999 and publish date 0. Id lists are comma-separated, so "3,7" becomes {3,7}, while a
	 * missing or empty string leaves the filter null.
	 */
	private void loadPreSearchConditions() {
		RCaaaLog.d(TAG, "==loadPreSearchPositionInfo==");
		SharedPreferences shref = mBase.getSharedPreferences("SearchConditions", Context.MODE_PRIVATE);

		// keywordsSearch
		mSearchWord = shref.getString("mSearchWord", "");
		
		// 薪资待遇
		mSalaryRangeMin = shref.getInt("mSalaryRangeMin", 0);
		mSalaryRangeMax = shref.getInt("mSalaryRangeMax", 999999999);
		
		// 行业
		String temp = "";
		String[] strarray = null;
		temp = shref.getString("industryids", null);
		if (temp != null) {
			if (temp.equals("")) {
				industryids = null;
			} else {
				strarray = temp.split(",");
				industryids = new int[strarray.length];
				for (int i = 0; i < strarray.length; ++i) {
					industryids[i] = Integer.parseInt(strarray[i]);
				}
			}
		} else {
			industryids = null;
		}

		// 职能
		temp = shref.getString("postionranks", null);
		if (temp != null) {
			if (temp.equals("")) {
				postionranks = null;
			} else {
				strarray = temp.split(",");
				postionranks = new int[strarray.length];
				for (int i = 0; i < strarray.length; ++i) {
					postionranks[i] = Integer.parseInt(strarray[i]);
				}
			}
		} else {
			postionranks = null;
		}
		
		// 发布时间
		mPublishDate = shref.getInt("mPublishDate", 0);
	}

	//判断当前搜索参数是否设置了
	private boolean isNoSearchConditionsStore() {
		RCaaaLog.d(TAG, "==isNoSearchConditionsStore==");
		boolean ret;
		SharedPreferences shref = mBase.getSharedPreferences("SearchConditions", Context.MODE_PRIVATE);
		
		// Reads the stored maximum and leaves mSalaryRangeMax alone. A missing key reads as -1,
		// which means no search conditions have been saved and the recommendation list is shown
		// instead of search results.
		if(shref.getInt("mSalaryRangeMax", -1) == -1){
			ret = true;
		}else{
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Wires the paged result list: the footer view, selector color, load listener, row clicks that
	 * open details, and long-press menus.
	 */
	private void initHideLayout(View view){
		   footview = (PullLoadListViewFooter)view.findViewById(R.id.footerview);
		   pullloadlistview = (PullLoadListView) view.findViewById(R.id.posshow_list);
		   pullloadlistview.setFooterView(footview);
		   pullloadlistview.setSelector(R.color.listfocusedcolor);
		   pullloadlistview.setPullLoadListViewListener(onPullLoadListener);
		   pullloadlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				   RCaaaLog.d(TAG, "== pullloadlistview.onItemClick==");
				   PosResultListAdapter srcadapter = (PosResultListAdapter)pullloadlistview.getAdapter();
				   // Marks the row in the adapter and remembers it, so showPosList restores it
				   // after the next rebuild.
				   srcadapter.setSelectedPosition(position);
				   // set focus.
				   selectpostion = position;
				   PosResultItem posresultitem = (PosResultItem) pullloadlistview.getItemAtPosition(position);
				   gotoShowPosItemDetailActivity(posresultitem);
			   }
		   });
		   
		   pullloadlistview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			   @Override
			   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				   RCaaaLog.d(TAG, "== pullloadlistview.onCreateContextMenu==");	
				   // The long-pressed position is read from the list's tag, which must hold an
				   // Integer here.
				   Integer posresultitemId = (Integer) pullloadlistview.getTag(); // int.
				   focusitem = (PosResultItem) pullloadlistview.getItemAtPosition(posresultitemId);
				   if (focusitem != null) {
					   // Menu item ids are the string resource ids themselves, so
					   // onContextItemSelected compares them directly. A saved item offers cancel
					   // and others offer collect; request appears only when getIsApplyJob is 0.
					   int collectId = focusitem.getIsAttention() > 0 ? R.string.collect_cancel1 : R.string.collect;
					   menu.add(0, collectId, 0, collectId);
					   if (focusitem.getIsApplyJob() == 0) {
						   menu.add(0, R.string.request, 0, R.string.request);
					   }
				   }
			   }
		   });
	}
	
	/**
	 * Posts the item at the tagged position to the activity's handler, with arg1 as its position:
	 * collect sends 325, cancel sends 324 and request sends 326; any other item leaves what at 0.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int msg_id = item.getItemId();
		Message msg = new Message();
		msg.arg1 = (Integer) pullloadlistview.getTag();
		msg.obj = pullloadlistview.getItemAtPosition(msg.arg1);
		if( msg_id==R.string.collect){
	        msg.what =  325;
		}else if( msg_id==R.string.collect_cancel1){
			msg.what = 324;
		}else if ( msg_id==R.string.request){
			msg.what = 326;
		}
		mBase.mHandler.sendMessage(msg);
		return super.onContextItemSelected(item);
	}

	/**
	 * After a load-more, the adapter is kept and given the new list; otherwise a new adapter
	 * replaces it. The selected row is then clamped: -1 becomes 0, and a position at or past the
	 * last row becomes the last row, so with 40 rows a stored 19 stays 19. Returns the adapter's
	 * row count.
	 */
	private int showPosList(){
		RCaaaLog.d(TAG, "==showPosList==");
		
		DisplayMetrics dm = new DisplayMetrics();
		mBase.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		if(loadmore_updateflg){
			loadmore_updateflg = false;
			if(posresultlistadpter == null){
				posresultlistadpter = new PosResultListAdapter(mBase, pullloadlistview, resultlist);
				pullloadlistview.setAdapter(posresultlistadpter);
				pullloadlistview.setBackgroundResource(R.color.background_color);
			}else{
				posresultlistadpter.setAdapterList(resultlist);
				posresultlistadpter.notifyDataSetChanged();
			}
		}else{
			posresultlistadpter = new PosResultListAdapter(mBase, pullloadlistview, resultlist);
			pullloadlistview.setAdapter(posresultlistadpter);
			pullloadlistview.setBackgroundResource(R.color.background_color);
		}
		
		if(selectpostion == -1){
			selectpostion = 0;
		}else if(selectpostion >= posresultlistadpter.getCount()-1){
			selectpostion = posresultlistadpter.getCount()-1;
		}
		
		pullloadlistview.setSelection(selectpostion);
		return posresultlistadpter.getCount();		
	}
		
	protected void gotoShowPosItemDetailActivity(PosResultItem posresultitem) {
		// A null item is ignored; otherwise it travels to the detail screen as an extra.
		if(posresultitem != null){
			RCaaaLog.d(TAG, "==gotoShowPosItemDetailActivity== %ld", posresultitem.getPositionId());
			Intent toShowPosItemDetailactivity = new Intent(mBase, ShowPositemDetailActivity.class);
			toShowPosItemDetailactivity.putExtra("positionresultitem", posresultitem);
			startActivity(toShowPosItemDetailactivity); 
		}
	}
	
	/**
	 * Handles add-attention, ignore and apply results from mRCaaaOperateJob. Each case first
	 * closes the progress dialog. On success, it reruns the search and reopens the dialog, which
	 * the next SEARCHPOS_UPDATE closes; on failure, only a toast appears.
	 */
	@Override
	public int onRCaaaMessageEvent(RCAAA_CB_TYPE type, int ret, int arg, Object data) {
        if (type == RCAAA_CB_TYPE.RCAAA_CB_JOB_ADD_ATTENTION) {
            stopWaitingDialog();
            if (RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() == ret) {
            	// 收藏职位成功
            	RCaaaUtils.showCommonToast(R.string.addatten_pos_ok, Toast.LENGTH_SHORT, false);
            	searchByConditions(true);
    			startWaitingDialog(this.mSearchWord);
            } else {
            	// 收藏职位失败
            	RCaaaUtils.showCommonToast(R.string.addatten_pos_fail, Toast.LENGTH_SHORT, false);
            }
        } else if(type == RCAAA_CB_TYPE.RCAAA_CB_JOB_IGNORE_JOB){
            stopWaitingDialog();
            if (RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() == ret) {
            	RCaaaUtils.showCommonToast(R.string.removeatten_pos_ok, Toast.LENGTH_SHORT, false);
            	searchByConditions(true);
    			startWaitingDialog(this.mSearchWord);

            } else {
            	RCaaaUtils.showCommonToast(R.string.removeatten_pos_fail, Toast.LENGTH_SHORT, false);
            }
		} else if (type == RCAAA_CB_TYPE.RCAAA_CB_JOB_APPLY ) {
            stopWaitingDialog();
            if (RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() == ret) {
            	searchByConditions(true);
            	RCaaaUtils.showCommonToast(R.string.poster_pos_ok, Toast.LENGTH_SHORT, false);
    			startWaitingDialog(this.mSearchWord);

            } else {
            	RCaaaUtils.showCommonToast(R.string.poster_pos_fail, Toast.LENGTH_SHORT, false);
            }
		}
        return 0;
	}

	/**
	 * loadingflg records whether the progress dialog is open.
	 */
	private void startWaitingDialog(String keyword) {
		RCaaaLog.d(TAG, "== startWaitingDialog==");
		RCaaaUtils.startProgressDialog(mBase, 0);
		loadingflg = true;
	}

	private void stopWaitingDialog() {
		RCaaaLog.d(TAG, "== stopWaitingDialog==");
		RCaaaUtils.stopProgressDialog();
		loadingflg = false;
	}
	
	/**
	 * Reloads the stored conditions, then queries with the activity's city ids. With feedback
	 * true, the return value is dropped and results arrive later through SEARCHPOS_UPDATE; with
	 * false, the model's current list is stored in resultlist.
	 */
	public void searchByConditions(boolean feedback){
		loadPreSearchConditions();
		if(feedback){
			mSearchPosModel.getSearchJobResult(mSearchWord, feedback, 2, 1, mBase.mResultprovinceid, mBase.mResultcityid, 0, mSalaryRangeMin, mSalaryRangeMax, industryids, postionranks, mPublishDate);
		}else{
			resultlist = mSearchPosModel.getSearchJobResult(mSearchWord, feedback, 2, 1, mBase.mResultprovinceid, mBase.mResultcityid, 0, mSalaryRangeMin, mSalaryRangeMax, industryids, postionranks, mPublishDate);
		}
		// A model freshly created in initParams or updateCitySelectResultShow gets its listener
		// here.
		mSearchPosModel.setModelListener(this.mOnAgentModelListener);
	}
}
