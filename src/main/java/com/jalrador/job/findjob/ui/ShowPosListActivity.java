/*
 * Shows a paged list of job search results and lets the user re-sort it, load further pages, open
 * one result, or collect, uncollect or apply to a result from a long-press menu. onCreate reads
 * the query and filters from the launching intent and asks SearchPosModel for results. The model
 * answers through mOnAgentModelListener, which reads the list back and hands it to showPosList.
 * Context menu choices become Messages with codes 324, 325 and 326 that mHandler routes into
 * messageHandle, which calls RCaaaOperateJob; its answers arrive in onRCaaaMessageEvent, which
 * reruns the same search. The waiting dialog and loadingflg are shared by all these paths and gate
 * the sort tabs.
 */
package com.jalrador.job.findjob.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.common.ui.FragmentCallbackHandler;
import com.jalrador.job.common.ui.ProgressDlgFragment;
import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateJob;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.data.RCaaaUser;
import com.jalrador.job.engine.impl.RCaaaJobBasicInfoImpl;
import com.jalrador.job.findjob.adapter.PosResultListAdapter;
import com.jalrador.job.findjob.data.PosResultItem;
import com.jalrador.job.findjob.data.TwowayLinkedList;
import com.jalrador.job.findjob.model.AgentModel;
import com.jalrador.job.findjob.model.SearchPosModel;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

/**
 * Activity that owns the result list, the three sort tabs and the callbacks from both the search
 * model and the job operation engine; it is registered as the RCaaaOperateJob listener in onCreate
 * and unregistered in onDestroy.
 */
@SuppressLint("HandlerLeak")
public class ShowPosListActivity extends BaseActivity implements FragmentCallbackHandler, RCaaaMessageListener{
	private static final String TAG = ShowPosListActivity.class.getSimpleName();
    private PullLoadListView pullloadlistview = null ;
	private PullLoadListViewFooter footview = null;
    /**
     * Latest result list read back from the model after a successful search; showPosList gives it
     * to the adapter, and its totalfromserver decides between showing rows and the empty-result
     * toast.
     */
    private TwowayLinkedList<SearchPosModel.PosResultItemArray> resultlist = null;
    private PosResultListAdapter posresultlistadpter = null;

	private View sorttab = null;
	private View matchdegree_butt = null;
	private View updatedate_butt = null;
	private View hotdegree_butt = null;
	private TextView sortbymatchdegree_text;
	private TextView sortbyupdatedate_text;
	private TextView sortbyhotdegree_text;
	
	private String keywords = "";
	/**
	 * Sort direction passed with every search; every shown assignment sets it to 1, including the
	 * reset when the sort key changes.
	 */
	private int g_sortdownflg = 1;
	/**
	 * Sort key sent with every search: 1 for match degree, 2 for update date, 3 for heat, as
	 * chosen in sorticonclickhandler; 1 matches the tab highlighted in initLayout.
	 */
	private int g_sortflag = 1;
	/**
	 * Replaced in onCreate by the intent's provinceid value, which defaults to 0 when the extra is
	 * absent.
	 */
	private int g_provinceId = 0x02 ;
	private int g_cityId = 0 ;
    
    private int mSalaryRangeMin = 0;//薪水最小值
    private int mSalaryRangeMax = 0;//薪水最大值
    private int mPublishDate = 0;//发布时间 
    
    private int[] industryids;
    private int[] postionranks;
	/**
	 * True from startWaitingDialog until stopWaitingDialog; while true, sort tab clicks are
	 * ignored so a second search is not started over a running one.
	 */
	private boolean loadingflg = false;
    
	/**
	 * Created during activity construction on the main thread, so the no-argument Handler binds to
	 * the main looper and messages and delayed runnables posted to it run on the UI thread.
	 */
	public Handler mHandler = new MsgHandler();
	private RCaaaOperateJob mRCaaaOperateJob;
	private RCaaaOperateSession mRCaaaOperateSession ;
	private RCaaaUser mRCaaaUser ;
	
	private ProgressDlgFragment progressDlgFragment ;
    public SearchPosModel mSearchPosModel = null;
   
    /**
     * Row most recently picked for the context menu or a menu action; messageHandle builds the job
     * request from it.
     */
    private PosResultItem focusitem = null;
    /**
     * Set by onLoadMore; once true it stays true here, so every later showPosList call refreshes
     * the existing adapter instead of creating a new one.
     */
    private boolean loadmore_updateflg = false;
    /**
     * Row to scroll to after the list is shown; -1 means none chosen yet and showPosList turns it
     * into 0.
     */
    private int selectpostion = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showposlist);
    	Intent intent = getIntent();
    	keywords = intent.getStringExtra("keyword");
    	g_provinceId = intent.getIntExtra("provinceid", 0);
    	g_cityId = intent.getIntExtra("cityid", 0);
       
    	// keywords is read twice from the intent; the value that remains is the one under
    	// mSearchWord, which is also the text shown in the title bar.
    	keywords = intent.getStringExtra("mSearchWord");
    	mSalaryRangeMin = intent.getIntExtra("mSalaryRangeMin", 0);
    	mSalaryRangeMax = intent.getIntExtra("mSalaryRangeMax", 0);
    	industryids = intent.getIntArrayExtra("industryids");
    	postionranks = intent.getIntArrayExtra("postionranks");
    	mPublishDate = intent.getIntExtra("mPublishDate", 0);
    	
    	if( keywords == null ){
    		RCaaaLog.e(TAG, "==keywords null==");
    	}
        mRCaaaOperateJob = new RCaaaOperateJob(this);
    	mRCaaaOperateJob.setOnRCaaaMessageListener(this);

    	mRCaaaOperateSession = RCaaaOperateSession.getInstance(this);
    	mRCaaaUser = mRCaaaOperateSession.getUserInfo() ;
    	mSearchPosModel = new SearchPosModel(this);
    	mSearchPosModel.setModelListener(mOnAgentModelListener);
    	// The first search uses the filters just read and offset 0; the call with true is paired
    	// with a waiting dialog that mOnAgentModelListener closes on SEARCHPOS_UPDATE, where the
    	// same call with false reads the stored list.
    	mSearchPosModel.getSearchJobResult(keywords, true, g_sortflag, g_sortdownflg, g_provinceId, g_cityId, 0, mSalaryRangeMin,mSalaryRangeMax,industryids,postionranks,mPublishDate );
    	startWaitingDialog(keywords);
    	initTitleBar();
    	initLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
		if( mSearchPosModel != null ){
	    	// Registers the listener again each time the activity becomes visible, matching the
	    	// re-registration done before each repeat search in onRCaaaMessageEvent.
	    	mSearchPosModel.setModelListener(mOnAgentModelListener);
		}
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause(); 
        // Closes the progress dialog and clears loadingflg when leaving the foreground, so the
        // sort tabs are not left blocked if a response arrives later.
        stopWaitingDialog();
    }
   @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();	
		// Detaches this activity from both the job engine and the search model so neither keeps it
		// registered as a listener after destruction.
		if( mRCaaaOperateJob != null ){
			mRCaaaOperateJob.setOnRCaaaMessageListener(null);
		}
		if( mSearchPosModel != null ){
			mSearchPosModel.setModelListener(null);
		}
    }
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with a repeat count of 0 finishes the activity, a long-pressed menu key is
		// consumed, and a repeated back also returns true without acting; other keys go to the
		// superclass.
		boolean retval = true ;
		RCaaaLog.d(TAG, "==onKeyDown==");		
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}else if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
			retval = true;
		} else {
			retval = super.onKeyDown(keyCode, event); 
	    }        
		return retval;
	}
    
	public void onBackPressed() {
		RCaaaLog.d(TAG, "==onBackPressed==");
		super.onBackPressed();
	}
    
    
	/**
	 * Forwards fragment callback messages onto mHandler, so they go through messageHandle on the
	 * UI thread like the context menu messages do.
	 */
	public void postCallbackMessage(Message m){
		if( mHandler != null ){
			mHandler.sendMessage(m);			
		}
	}

	
    protected void messageHandle(Message msg){
    	RCaaaLog.d(TAG, "==MsgHandler handleMessage msgid:==" + msg.what);
	    // 324 cancels attention (requestIgnoreJob), 325 adds attention (requestAddAttention), 326
	    // applies with the user's resume; msg.arg1 carries the list position read from the list
	    // view's tag.
	    switch (msg.what) {
			case 324:
			case 325:
				try {
					// getItemAtPosition counts from the list view's own positions, the same
					// numbering used by onItemClick and the context menu.
					focusitem = (PosResultItem) pullloadlistview.getItemAtPosition(msg.arg1);
					if (focusitem != null) {
						RCaaaJobBasicInfoImpl job = new RCaaaJobBasicInfoImpl(focusitem
								.getPositionId(), focusitem.getPosName(),
								focusitem.getCompanyId(), focusitem
										.getCompanyName());
						if (msg.what == 325) {
							RCaaaLog.i(TAG, "==MsgHandler handleMessage msgid:== INT_CMD_COLLECTPOS");
							RCaaaLog.l(TAG, "001001003012");
							mRCaaaOperateJob.requestAddAttention(mSearchPosModel.userid, job);
						} else {
							RCaaaLog.i(TAG, "==MsgHandler handleMessage msgid:== INT_CMD_COLLECTPOS_CANCEL");
							RCaaaLog.l(TAG, "001001003013");
							mRCaaaOperateJob.requestIgnoreJob(mSearchPosModel.userid, job);
						}
					}
					// The dialog starts even when no item was found at that position; an exception
					// thrown earlier in the block skips this line, so no dialog is shown for a
					// failed lookup or request.
					this.startWaitingDialog("");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 326:
				try {
						RCaaaLog.i(TAG, "==MsgHandler handleMessage msgid:== INT_CMD_REQUESTPOS");
						RCaaaLog.l(TAG, "001001003014");
						focusitem = (PosResultItem) pullloadlistview.getItemAtPosition(msg.arg1);
						if (focusitem != null) {
							RCaaaJobBasicInfoImpl job = new RCaaaJobBasicInfoImpl(focusitem
									.getPositionId(), focusitem.getPosName(),
									focusitem.getCompanyId(), focusitem
											.getCompanyName());
							// Needs both the search model's user id and the resume id from the
							// session user read in onCreate; any exception, such as a missing
							// user, is caught below and only printed.
							mRCaaaOperateJob.requestApplyResume(mSearchPosModel.userid, mRCaaaUser.getResumeId(), job);
						}
						this.startWaitingDialog("");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
					
				default:
					break;
			}
			// Every message, including those handled above, is also passed to BaseActivity's
			// handler.
			super.messageHandle(msg);
    }


	
	private void startWaitingDialog(String msg){
		RCaaaLog.d(TAG, "== startWaitingDialog==");
		// Shows the shared progress dialog from RCaaaUtils; stopWaitingDialog closes it through
		// the same utility, and both keep loadingflg in step with it.
		RCaaaUtils.startProgressDialog(this, 0);
		loadingflg = true;
	}
		
	private void stopWaitingDialog(){
		RCaaaLog.d(TAG, "== stopWaitingDialog==");
		RCaaaUtils.stopProgressDialog();
		loadingflg = false;
	}	
	
	
	/**
	 * Replaces the action bar content with a custom right-aligned view holding a back button and
	 * the search keywords; home and title display are turned off so only that view shows.
	 */
	private void initTitleBar() {
		ActionBar actionbar = getActionBar();	
        actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.tab_graybgcolor));
		
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		
		View view = LayoutInflater.from(this).inflate(R.layout.titlebar_title2_with_back, null);
		View btn = view.findViewById(R.id.back_butt);
		btn.setOnClickListener(backbuttclickhandler);
		
		btn = view.findViewById(R.id.name_text);
		((TextView)btn).setText(keywords);
		
		actionbar.setCustomView(view, layout);  
		actionbar.setDisplayShowCustomEnabled(true);  

		actionbar.setDisplayShowHomeEnabled(false);  
		actionbar.setDisplayShowTitleEnabled(false); 
	}
	
	private void initLayout(){
		// The footer view is looked up from the activity layout and handed to the list view, which
		// drives it during load-more.
		footview = (PullLoadListViewFooter) this.findViewById(R.id.footerview);
		pullloadlistview = (PullLoadListView)this.findViewById(R.id.posshow_list);
     	pullloadlistview.setFooterView(footview);
     	pullloadlistview.setSelector(R.color.listfocusedcolor);
     	pullloadlistview.setPullLoadListViewListener(onPullLoadListener);
		pullloadlistview.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					RCaaaLog.d(TAG, "== pullloadlistview.onItemClick==");
					PosResultItem posresultitem = null;
					PosResultListAdapter adapter = (PosResultListAdapter) pullloadlistview.getAdapter();
					adapter.setSelectedPosition(position);
					// Remembered so that showPosList scrolls back to this row after the list is
					// later rebuilt, for example when returning with refreshed results.
					selectpostion = position ;
					posresultitem = (PosResultItem) pullloadlistview.getItemAtPosition(position);	
					gotoShowPosItemDetailActivity(posresultitem) ;
				}
			}
		);
		
		//菜单
		pullloadlistview.setOnCreateContextMenuListener(
			new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					RCaaaLog.d(TAG, "== pullloadlistview.onCreateContextMenu==");
					// The list view's tag must hold the long-pressed row position as an Integer
					// here; the same tag is read again in onContextItemSelected.
					Integer lposition = (Integer) pullloadlistview.getTag();
					focusitem = (PosResultItem) pullloadlistview.getItemAtPosition(lposition);	
					if( focusitem != null ){
						// The item id is the label's, so onContextItemSelected tells collect and
						// cancel apart.
						int collectId = focusitem.getIsAttention()>0 ? R.string.collect_cancel1 : R.string.collect;
						menu.add(0, collectId, 0, collectId);
						// The apply option is only offered for rows where getIsApplyJob() is 0.
						if (focusitem.getIsApplyJob() == 0) {
							menu.add(0, R.string.request, 0, R.string.request);
						}
					}
				}
			}
		);
		sorttab = this.findViewById(R.id.searchposlistheader) ;			
		matchdegree_butt = sorttab.findViewById(R.id.matchdegree_butt);
		updatedate_butt = sorttab.findViewById(R.id.updatedate_butt);
		hotdegree_butt = sorttab.findViewById(R.id.posterheat_butt);
		matchdegree_butt.setOnClickListener(sorticonclickhandler);
		updatedate_butt.setOnClickListener(sorticonclickhandler);
		hotdegree_butt.setOnClickListener(sorticonclickhandler);
    	
		sortbymatchdegree_text = (TextView) matchdegree_butt.findViewById(R.id.matchdegree_tab);
		sortbyupdatedate_text = (TextView) updatedate_butt.findViewById(R.id.updatedate_tab);
		sortbyhotdegree_text = (TextView) hotdegree_butt.findViewById(R.id.posterheat_tab);
		// Matches the initial request sent from onCreate, so match degree is highlighted as the
		// active sort before any tab is clicked.
		g_sortflag = 1 ;
		sortbymatchdegree_text.setTextColor(getResources().getColor(R.color.sorttab_fontyellow)) ;
	}
	
	
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item){
	    Message msg = new Message();
		Integer lposition = (Integer) pullloadlistview.getTag();
		msg.arg1 = lposition.intValue(); 
		// Menu ids are string resource ids, set that way in onCreateContextMenu; an unknown id
		// leaves msg.what at 0, which messageHandle's switch ignores apart from passing it to the
		// superclass.
		switch( item.getItemId() ){
			case R.string.collect:
				msg.what = 325;
				break ;
			case R.string.collect_cancel1:
				msg.what = 324;
				break ;
			case R.string.request:
				msg.what = 326;
				break ;
			default:
				break ;
		}
		mHandler.sendMessage(msg);
		return super.onContextItemSelected(item);
	}
	
	private PullLoadListView.PullLoadListViewListener onPullLoadListener = new PullLoadListView.PullLoadListViewListener()
	{
		@Override
		public void onRefresh()
		{
			RCaaaLog.d(TAG, "==onPullLoadListener call==");
		}

		@Override
		public boolean onLoadMore(){
			RCaaaLog.d(TAG, "==onLoadMore call==");
			if( posresultlistadpter != null ){
				// Points the selection at the last row already shown, so after the next page is
				// appended showPosList keeps the view at the old end of the list; e.g. with 20
				// rows it becomes 19.
				selectpostion = posresultlistadpter.getCount() - 1 ;
			}
			loadmore_updateflg = true ;
			// When the model reports no more pages, the list view is told loading is complete
			// before the next-page request is still made and its result returned.
			if( mSearchPosModel.isLoadComplete() ){
				pullloadlistview.loadComplete();
			}
			return mSearchPosModel.getSearchJobResultNext(true, true) ;
			
		}

		@Override
		public void onPageImgLoad(boolean flg, int totalpagecount,int curpagenumber) {
		}

	};
	
	//back button click
	private View.OnClickListener backbuttclickhandler = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			RCaaaLog.d(TAG, "== backbuttclickhandler==");
			RCaaaLog.l(TAG, "001001003008");
			// Sends a synthetic back key down with a repeat count of 0, so onKeyDown takes its
			// finish branch.
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK );
			onKeyDown(KeyEvent.KEYCODE_BACK, event) ;
		}
	};					
	//sort tab click
	private View.OnClickListener sorticonclickhandler = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			RCaaaLog.d(TAG, "== sorticonclickhandler==");
			if( !loadingflg ){
				int sortflag = 1;
				boolean updateflg = false;
				TextView tv = null;
				// All three tabs are reset to gray without icons first, then only the clicked tab
				// is recolored; clicking the active tab just repaints it and sends no request.
				sortbymatchdegree_text.setTextColor(getResources().getColor(R.color.tab_fontgray)) ;
				sortbymatchdegree_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);										
				sortbyupdatedate_text.setTextColor(getResources().getColor(R.color.tab_fontgray)) ;
				sortbyupdatedate_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);										
				sortbyhotdegree_text.setTextColor(getResources().getColor(R.color.tab_fontgray)) ;
				sortbyhotdegree_text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);										
				if( v == matchdegree_butt ){
					RCaaaLog.l(TAG, "001001003009");
					sortflag = 1 ;
					tv = sortbymatchdegree_text ;
				}else if( v == updatedate_butt ){
					RCaaaLog.l(TAG, "001001003010");
					sortflag = 2 ;
					tv = sortbyupdatedate_text ;
				}else if( v == hotdegree_butt ){
					RCaaaLog.l(TAG, "001001003011");
					sortflag = 3 ;
					tv = sortbyhotdegree_text ;
				}
				// A new search starts only when the sort key changes, e.g. from 1 to 2 after
				// tapping update date, and the direction is reset to 1 for the new key.
				if( g_sortflag != sortflag ){
					g_sortdownflg = 1;										
					g_sortflag = sortflag ;
					updateflg = true;
				}				
				if( tv != null ){
					tv.setTextColor(getResources().getColor(R.color.sorttab_fontyellow)) ;
				}
				if( updateflg ){
					mSearchPosModel.getSearchJobResult(keywords, true, g_sortflag, g_sortdownflg, g_provinceId, g_cityId,0,mSalaryRangeMin,mSalaryRangeMax,industryids,postionranks,mPublishDate) ;
					startWaitingDialog(keywords);
				}
			}
		}
	};
	
	
	private int showPosList(){
		RCaaaLog.d(TAG, "==showPosList==");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // In load-more mode the adapter already bound to the list gets the new list and is
        // notified; otherwise a fresh adapter is created and set on the list view.
        if( loadmore_updateflg ) {
        	posresultlistadpter.setAdapterList(this.resultlist);
        	posresultlistadpter.notifyDataSetChanged();
        }else{
        	this.posresultlistadpter = new PosResultListAdapter(ShowPosListActivity.this, this.pullloadlistview, this.resultlist);
        	this.pullloadlistview.setAdapter(posresultlistadpter);       	
        	this.pullloadlistview.setBackgroundResource(R.color.background_color);
        }
        // Clamps the saved row into range: -1 becomes 0 and any value at or past the last row
        // becomes the last row; e.g. 25 with 20 rows becomes 19.
        if( selectpostion == -1 ){
        	selectpostion = 0 ;
        }else if( selectpostion >= (posresultlistadpter.getCount() - 1) ){
        	selectpostion =	posresultlistadpter.getCount() - 1 ;
        }
        this.pullloadlistview.setSelection(selectpostion);
		// Only called when the server total is above zero, so the adapter has rows to select.
		return posresultlistadpter.getCount();
	}
	
	protected void gotoShowPosItemDetailActivity(PosResultItem resultsitem){
		if( resultsitem != null ){
			RCaaaLog.d(TAG, "==gotoShowPosItemDetailActivity== %ld",resultsitem.getPositionId());
			Intent intentp = new Intent(ShowPosListActivity.this, ShowPositemDetailActivity.class);
	        // The whole result item travels to the detail screen as an intent extra under
	        // positionresultitem.
	        intentp.putExtra("positionresultitem",resultsitem);
			startActivity(intentp);	
		}
	}
	
	//after search,success or failure
	private AgentModel.OnAgentModelListener mOnAgentModelListener = new AgentModel.OnAgentModelListener(){
		public int onAgentModelRefresh(AgentModel.AgentModelEvt_Type msg, int result, int arg, Object obj){
			if( msg == AgentModel.AgentModelEvt_Type.SEARCHPOS_UPDATE ){
				// The dialog is closed 200 ms later on the main thread rather than at once; it is
				// posted for both success and failure.
				mHandler.postDelayed(new Runnable(){
					@Override
					public void run(){
						RCaaaUtils.printCurrTime("SEARCHPOS_UPDATE stop and stopWaitingDialog!!!");
						stopWaitingDialog();
					}
				}, 200);
				boolean iscommoncb_success = (RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() == result);
				if( iscommoncb_success ){
					pullloadlistview.loadPageDone();
					// Passing false reads the results the model now holds, using the same sort and
					// filter values as the request.
					resultlist = mSearchPosModel.getSearchJobResult(keywords, false, g_sortflag, g_sortdownflg, g_provinceId, g_cityId,0,mSalaryRangeMin,mSalaryRangeMax,industryids,postionranks,mPublishDate);
					RCaaaLog.d(TAG, "==onAgentModelRefresh== resultlist.totalfromserver: " + resultlist.totalfromserver);
					// A successful search with a server total of 0 shows the empty-result toast
					// and leaves the list as it was.
					if (resultlist.totalfromserver > 0) {
						showPosList();
					} else {
						RCaaaUtils.showCommonToast(R.string.listresult_empty, Toast.LENGTH_SHORT, false);
					}
				}else{
					// On failure the list view's load state is switched to its timeout display and
					// a failure toast is shown; the result list is not reread.
					pullloadlistview.loadTimeout(true);
					RCaaaUtils.showCommonToast(R.string.searchlist_fail, Toast.LENGTH_SHORT, false);
				}
			}
			// Always returns 0, whatever the event type or result.
			return 0;
		}
	};
	
	
    /**
     * Sends every message to the activity's messageHandle, so subclasses of BaseActivity handle
     * messages in one place.
     */
    private class MsgHandler extends Handler{
    	public void handleMessage(Message msg){
    		messageHandle(msg);
    	}
    }


    //after a job operation (attention, ignore, apply) completes
	@Override
	public int onRCaaaMessageEvent(RCAAA_CB_TYPE cb_type, int result, int arg, Object obj) {
		// Each of the three job operations closes the waiting dialog first, then on success reruns
		// the current search with the same sort and filters and opens the dialog again, so the
		// list is rebuilt after the change; on failure only a toast is shown.
		if( cb_type == RCAAA_CB_TYPE.RCAAA_CB_JOB_ADD_ATTENTION ){
			stopWaitingDialog();
			if( RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() == result ){
		        RCaaaUtils.showCommonToast(R.string.addatten_pos_ok, Toast.LENGTH_SHORT, false);
		        mSearchPosModel.setModelListener(mOnAgentModelListener);
		    	mSearchPosModel.getSearchJobResult(keywords, true, g_sortflag, g_sortdownflg, g_provinceId, g_cityId, 0, mSalaryRangeMin,mSalaryRangeMax,industryids,postionranks,mPublishDate );
		    	startWaitingDialog(keywords);
			}else{
		        RCaaaUtils.showCommonToast(R.string.addatten_pos_fail, Toast.LENGTH_SHORT, false);
			}
		}else if( cb_type == RCAAA_CB_TYPE.RCAAA_CB_JOB_IGNORE_JOB ){
			stopWaitingDialog();
			if( RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() == result ){
		        RCaaaUtils.showCommonToast(R.string.removeatten_pos_ok, Toast.LENGTH_SHORT, false);
		        mSearchPosModel.setModelListener(mOnAgentModelListener);
		    	mSearchPosModel.getSearchJobResult(keywords, true, g_sortflag, g_sortdownflg, g_provinceId, g_cityId, 0, mSalaryRangeMin,mSalaryRangeMax,industryids,postionranks,mPublishDate );
		    	startWaitingDialog(keywords);
			}else{
		        RCaaaUtils.showCommonToast(R.string.removeatten_pos_fail, Toast.LENGTH_SHORT, false);
			}
		}else if( cb_type == RCAAA_CB_TYPE.RCAAA_CB_JOB_APPLY ){
			stopWaitingDialog();
			if( RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() == result ){
				// Here the search is sent before the listener is set again, whereas the other two
				// branches set the listener first.
				mSearchPosModel.getSearchJobResult(keywords, true, g_sortflag, g_sortdownflg, g_provinceId, g_cityId, 0, mSalaryRangeMin,mSalaryRangeMax,industryids,postionranks,mPublishDate );
				mSearchPosModel.setModelListener(mOnAgentModelListener);
				RCaaaUtils.showCommonToast(R.string.poster_pos_ok, Toast.LENGTH_SHORT, false);
		    	startWaitingDialog(keywords);
			}else{
		        RCaaaUtils.showCommonToast(R.string.poster_pos_fail, Toast.LENGTH_SHORT, false);
			}
		}
		return 0;
	}    
}
