/*
 * Runs the job-seeker main screen, where a bottom tab fragment picks one of four content fragments
 * (position search, position management, conversation list, my info) that share one container and
 * are hidden and shown rather than replaced. Tab ids and user actions arrive as numbered messages
 * in messageHandle, which switches fragments or sends collect, ignore and apply requests through
 * RCaaaOperateJob or SearchPosModel and opens a progress dialog. Replies come back through
 * configListener for job and config callbacks and through onAgentModelRefresh for model events;
 * both close the dialog, toast, and refresh the search fragment or reload the recommended list.
 * Models are attached in onStart and stored and detached in onStop. When the static
 * RCaaaConstants.ISNEW_BATE flag is 1 at creation, app info is requested once, which may start a
 * background config download and an update dialog.
 */
package com.jalrador.job.findjob.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrador.im.ui.ConversationFragment;
import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateConfig;
import com.jalrador.job.engine.RCaaaOperateJob;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.data.RCaaaAPPInfo;
import com.jalrador.job.engine.data.RCaaaUser;
import com.jalrador.job.engine.impl.RCaaaJobBasicInfoImpl;
import com.jalrador.job.findjob.data.PosResultItem;
import com.jalrador.job.findjob.data.PositionItemDetail;
import com.jalrador.job.findjob.data.PositionMngListItem;
import com.jalrador.job.findjob.data.RecommendPosResultItem;
import com.jalrador.job.findjob.data.TwowayLinkedList;
import com.jalrador.job.findjob.model.AgentModel;
import com.jalrador.job.findjob.model.PosMngModel;
import com.jalrador.job.findjob.model.SearchPosModel;
import com.jalrador.job.service.RCaaaOperateUpdata;
import com.jalrador.job.util.RCaaaConstants;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import java.util.List;

/**
 *   找工作主Activity
 *
 */
public class FindjobMainActivity extends BaseActivity implements AgentModel.OnAgentModelListener {
	
	/**
	 * startFragment reads these values from the "RESUME_MAIN_ACTIVITY" extra and maps each to one
	 * tab id for setFocusTab; any other value falls back to the search tab.
	 */
	public final static int MAIN_FRAGMENT_SEARCH = 0;
	public final static int MAIN_FRAGMENT_POSITION = 1;
	public final static int MAIN_FRAGMENT_IM = 2;
	public final static int MAIN_FRAGMENT_ME = 3;
	public static boolean mIsAuthrizedFlg = true;


	private static String TAG = "FindjobMainActivity";
	
	private RCaaaOperateJob mRCaaaOperateJob;
	
	/**
	 * Both models are created lazily in initModel and kept across stop and start; finalizeModel
	 * clears their listener, so model events reach onAgentModelRefresh only between onStart and
	 * onStop.
	 */
	public SearchPosModel mSearchPosModel;//数据model
	public PosMngModel mPosMngModel;////职位管理model

	public PositionItemDetail mPositionItemData;
	public PositionItemDetail mTargetPosItem;
	/**
	 * Filled in onAgentModelRefresh on APPLYPOS_UPDATE, and only when posmngfragment already
	 * exists.
	 */
	public List<PositionMngListItem> positionMngList;
	public List<PositionMngListItem> positionMngList1;
	/**
	 * Filled in onAgentModelRefresh on RECOMMENDPOS_UPDATE, and only when searchposfragment
	 * already exists.
	 */
	public RecommendPosResultItem[] recommendPosList;
	public TwowayLinkedList<SearchPosModel.PosResultItemArray> searchPosResultList;
	
	/**
	 * Content fragments are created on first display and then kept, so each keeps its state while
	 * hidden.
	 */
	private FindjobTabFragment tabfragment;
	private SearchPosFragment searchposfragment;
	private PositonMngFragment posmngfragment;
	private ConversationFragment msgListFragment;
	private MyInfoListFragment showmyinfofragment;
	/**
	 * The fragment now visible; null until the first switch, and compared by identity so that
	 * selecting the visible tab again commits no transaction.
	 */
	private Fragment currfragment = null;
	
	public boolean mIsRegPhoneNumChanged = false;//保存是否修改了系统设置中的注册电话号码项目，用于返回主页面的刷新显示
	public boolean mRestartFlg = false;
	private TextView title;
	
	/**
	 * onResume passes mNewFocustabtid>0 to RefreshFragmentShow as its isNewTabId argument.
	 */
	private int mNewFocustabtid = 0;//如果有设值不为0，则在回到此activity时，刷新显示

	/**
	 * startResultListShowActivity sends mResultcityall as "cityname", and sends the province and
	 * city ids only when at least one of them is nonzero, so 0 means no area chosen.
	 */
	public String mResultcity = "";//取回的城市数据
	public int mResultcityid = 0;
	public String mResultprovince = "";//取回的省数据
	public int mResultprovinceid = 0;
	public Integer[] mSalaryRange = null;
	public Integer mPublishDate = null;
	public String mResultcityall = "";//省、地市、县的名称字符串
	private ActionBar actionBar;
	
	public String mSearchKeyWords;
	
	private RCaaaOperateConfig operateConfig;
	private RCaaaOperateUpdata operateUpdata;
	
	/**
	 * Set from the RCaaaAPPInfo reply: appURL and appBate drive the app update check, appURLC and
	 * appBateC drive the config file download.
	 */
	private String appURL;
	private String appBate;
	private String appURLC;
	private String appBateC;
	private RCaaaAPPInfo appInfo;
	private RCaaaOperateSession rcaaaOperateSession;
	private ProgressDialog progressDialog;
	
	private String filePathC;

	private int startFragment = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setBackType(BACK_TYPE_MAIN);
		setContentView(R.layout.activity_findjobmain);
		setTagStr(TAG);
		
		// The tab fragment must be found before startFragment runs at the end of onCreate, because
		// setFocusTab does nothing while tabfragment is null.
		initTabButton();
		initTitleBar();
		if (rcaaaOperateSession == null) {
			rcaaaOperateSession = RCaaaOperateSession.getInstance(this);
		}
		if (operateConfig == null){
			operateConfig = new RCaaaOperateConfig(this);
		}

			// configListener is attached to both the job and config objects before isCheckNow, so
			// the app-info reply and the job replies all arrive in the same listener.
			mRCaaaOperateJob = new RCaaaOperateJob(this);
			mRCaaaOperateJob.setOnRCaaaMessageListener(configListener);
			operateConfig.setOnRCaaaMessageListener(configListener);

			isCheckNow();
			// 初始化消息数量
			RCaaaUtils.initMessageCount(this, true);
		// Selects the tab asked for by the launching intent; onNewIntent does the same when the
		// running activity is reused.
		startFragment(getIntent());
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startFragment(intent);
	}

	private void startFragment(Intent intent) {
		if (intent == null) {
			startFragment = FindjobMainActivity.MAIN_FRAGMENT_SEARCH;
		} else {
			// Example: an extra of 2 (MAIN_FRAGMENT_IM) gives setFocusTab(453), and 453 is the id
			// that messageHandle turns into showMsgListFragment.
			startFragment = intent.getIntExtra("RESUME_MAIN_ACTIVITY", FindjobMainActivity.MAIN_FRAGMENT_SEARCH);
		}
		RCaaaLog.i(TAG, "startFragment %d", startFragment);
		// 按启动参数选中底部tab
		switch (startFragment) {
			case FindjobMainActivity.MAIN_FRAGMENT_IM:
				setFocusTab(453);
				break;
			case FindjobMainActivity.MAIN_FRAGMENT_ME:
				setFocusTab(456);
				break;
			case FindjobMainActivity.MAIN_FRAGMENT_POSITION:
				setFocusTab(455);
				break;
			case FindjobMainActivity.MAIN_FRAGMENT_SEARCH:
			default:
				setFocusTab(451);
				break;
		}
	}

	@Override
	protected void onStart() {
		RCaaaLog.d(TAG, "==onStart==");
		super.onStart();
		// Pairs with finalizeModel in onStop, which detaches the listeners again.
		initModel();
	}
	
	@Override
	protected void onRestart() {
		RCaaaLog.d(TAG, "==onRestart==");
		super.onRestart();
		// Set only when the activity comes back from the stopped state, never on first launch.
		mRestartFlg = true;
	}
	
	@Override
	protected void onResume() {
		RCaaaLog.d(TAG, "==onResume==");
		super.onResume();
		// Only acts when the search fragment is the current one.
		RefreshFragmentShow(mNewFocustabtid>0);

	}
	
	@Override
	protected void onPause() {
		RCaaaLog.d(TAG, "==onPause==");
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		RCaaaLog.d(TAG, "==onStop==");
		// Models store their data and drop this listener before the activity stops.
		finalizeModel();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the job and config callbacks so a late reply does not reach a destroyed activity.
		if(null!=mRCaaaOperateJob)
		mRCaaaOperateJob.setOnRCaaaMessageListener(null);
		operateConfig.setOnRCaaaMessageListener(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		RCaaaLog.d(TAG, "==onKeyDown==");
		// While the search fragment is visible it gets each key first; if it returns true the key
		// is consumed, otherwise default handling such as back applies.
		if(currfragment==searchposfragment  && null!=searchposfragment
				&& true==searchposfragment.onKeyEvent(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	private void isCheckNow() {
		// The static flag is reset to 0 right after, so the app-info request goes out at most once
		// until it is set to 1 again; operateUpdata is created only here, and isNeedCheck and
		// sureListener use it only after the reply to this request.
		if(RCaaaConstants.ISNEW_BATE == 1){
			operateUpdata = new RCaaaOperateUpdata(this);
			operateConfig.requestGetAPPInfo(rcaaaOperateSession.getUserInfo().getUserId());
		}
		RCaaaConstants.ISNEW_BATE = 0;
	}

	//保存是否修改了系统设置中的注册电话号码项目，用于返回主页面的刷新显示
	public void notifyRegPhoneNumChanged(){
		RCaaaLog.d(TAG, "==notifyRegPhoneNumChanged==");
		mIsRegPhoneNumChanged = true;
	}
	
	/**
	 * function:初始化model，设置model监听
	 *  
	 */	
	public void initModel(){
		RCaaaLog.d(TAG, "==initModel==");
		if(mSearchPosModel==null){
			mSearchPosModel = new SearchPosModel(this);
		}
		// The listener is set on every call, not only on creation, because finalizeModel cleared
		// it in onStop.
		mSearchPosModel.setModelListener(this);
		
		if(mPosMngModel==null){
			mPosMngModel = new PosMngModel(this);
		}
		mPosMngModel.setModelListener(this);
	}
	
	/**
	 * function:保存model数据，移除model监听
	 *  
	 */
	public void finalizeModel(){
		RCaaaLog.d(TAG, "==finalizeModel==");
		if(mSearchPosModel!=null){
			// Each model stores its data before its listener is removed.
			mSearchPosModel.store();
			mSearchPosModel.setModelListener(null);
		}
		if(mPosMngModel!=null){
			mPosMngModel.store();
			mPosMngModel.setModelListener(null);
		}
	}

	public void setCustomTitle(int rid){
		// Re-inflates a fresh title bar on each call, so title always refers to the view now in
		// the action bar before its text is set.
		initTitleBar();
		title.setText(getResources().getString(rid));
	}

	public void setCustomView(View view){
		// Replaces the action bar content with the caller's view, stretched to full size, with
		// home and default title hidden.
		actionBar = this.getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.tab_graybgcolor));
		 ActionBar.LayoutParams lp =  new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				 ActionBar.LayoutParams.MATCH_PARENT,Gravity.NO_GRAVITY);
		actionBar.setCustomView(view,lp);

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
	}

	public void  showCustomTitle(boolean bShow){
		RCaaaLog.d(TAG, "==showCustomTitle==");
		actionBar = this.getActionBar();
		if (bShow){
			actionBar.show();
		}else {
			actionBar.hide();
		}
	}

    private void initTitleBar(){
		RCaaaLog.d(TAG, "==initTitleBar==");
    	// Inflates title_bar as the full-size custom action bar view and keeps its title_text view
    	// in title for setCustomTitle.
    	actionBar = this.getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.tab_graybgcolor));

		 ActionBar.LayoutParams lp =  new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				 ActionBar.LayoutParams.MATCH_PARENT,Gravity.NO_GRAVITY);

		LayoutInflater inflater = LayoutInflater.from(this);
		View customview = inflater.inflate(R.layout.title_bar, null);
		title = (TextView) customview.findViewById(R.id.title_text);

		actionBar.setCustomView(customview,lp);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
    }
    
	private void initTabButton() {
		//增加tab切换按钮的起动
		tabfragment = (FindjobTabFragment) getFragmentManager().findFragmentById(R.id.rcaaajob_tab);
		tabfragment.setCallbackHandler(this);
	}

	/**
	 *   UI层处理队列：处理发给本Activity的消息
	 */
		@Override
		protected void messageHandle(Message msg)
		{
			RCaaaLog.d(TAG, "==MsgHandler handleMessage msgid:=="+msg.what);
			// Each message first closes any open progress dialog; request cases below may open a
			// new one, which stays until the next message or callback.
			stopProcessDialog();
			
			switch (msg.what) {
	        case 215: // 找职位
	        	showSearchPosResultFragment(false);
	            break;	            
	        case 217: // 职位管理列表
	        	showPositonMngListFragment();
	            break;
	        case 219: // 我的
	        	showMyInfoFragment();
	            break;
	            
	        case 330: // 按关键字搜索职位
	        	// msg.obj carries the search keyword as a String.
	        	startResultListShowActivity((String) msg.obj);
	        	break;

	        case 220: // 查看职位详细信息
				RCaaaLog.l(TAG,"001001008001");
	        	showPositionDetail((PosResultItem)msg.obj);
	        	break;
	        	
			case 325:		// 收藏职位
			case 324:// 取消收藏职位
				// 325 and 324 share one branch and isCollect tells them apart; a PosResultItem
				// goes through mRCaaaOperateJob, whose reply reaches configListener, while a
				// RecommendPosResultItem goes through mSearchPosModel, and the RECOMMENDPOS cases
				// of onAgentModelRefresh react to those outcomes.
				boolean isCollect = (msg.what == 325);
				RCaaaLog.l(TAG,isCollect?"001001003004":"001001003005");
				// Skipped while mSearchPosModel is null because the user id comes from it; an obj
				// of any other type sends nothing and opens no dialog.
				if (mSearchPosModel != null) {
					if(null!=msg.obj && msg.obj instanceof PosResultItem) {
						PosResultItem findPosData = (PosResultItem) msg.obj;
						// model调用
						if (findPosData != null){
							RCaaaJobBasicInfoImpl impl = new RCaaaJobBasicInfoImpl(findPosData.getPositionId(),
									findPosData.getPosName(),
									findPosData.getCompanyId(),
									findPosData.getCompanyName());
							if(msg.what == 325){//添加关注
								RCaaaLog.i(TAG,"==MsgHandler handleMessage msgid:== INT_CMD_COLLECTPOS");
								RCaaaLog.l(TAG,"001001003012");
								mRCaaaOperateJob.requestAddAttention(mSearchPosModel.userid, impl);

							}else{
								RCaaaLog.i(TAG,"==MsgHandler handleMessage msgid:== INT_CMD_COLLECTPOS_CANCEL");
								RCaaaLog.l(TAG,"001001003013");
								mRCaaaOperateJob.requestIgnoreJob(mSearchPosModel.userid, impl);
							}
						}
						// Opened after the request is sent; the job callbacks in configListener
						// close it.
						startProcessDialog("","");
					} else if (null != msg.obj && msg.obj instanceof RecommendPosResultItem) {
							//调模板用添加关注，忽略职位接口
							RecommendPosResultItem recpositem = (RecommendPosResultItem) msg.obj;
					 		if (recpositem != null){
					 			RCaaaJobBasicInfoImpl impl = new RCaaaJobBasicInfoImpl(recpositem.getPositionId(),
								recpositem.getPosName(),
								recpositem.getCompanyId(),
								recpositem.getCompanyName());
					 			if (isCollect) {
									mSearchPosModel.requestAddAttention(impl ,true);
					 			}
					 			else
					 			{
									mSearchPosModel.requestIgnoreJob(impl,true);
					 			}
								startProcessDialog("", "");
					 		}
					 		else
					 		{
					 			RCaaaLog.i(TAG,"call INT_CMD_COLLECTPOS : "+isCollect);
					 		}
					}
				} 
				break;

	         
        	// Apply uses the resume id of the session user and splits by item type the same way as
        	// collect and ignore.
        	case 326: // 申请职位

				RCaaaLog.l(TAG,"001001003006");
        		 if (mSearchPosModel != null){
					 if(null!=msg.obj && msg.obj instanceof PosResultItem) {
						 PosResultItem findPosData = (PosResultItem) msg.obj;
						// 职位申请简历
						 if (findPosData != null) {

							 RCaaaJobBasicInfoImpl impl = new RCaaaJobBasicInfoImpl(findPosData.getPositionId(),
									 findPosData.getPosName(),
									 findPosData.getCompanyId(),
									 findPosData.getCompanyName());

							 RCaaaUser rcaaaUser = rcaaaOperateSession.getUserInfo();
							mRCaaaOperateJob.requestApplyResume(mSearchPosModel.userid, rcaaaUser.getResumeId(),impl);
							 startProcessDialog("","");
						 } else {
							 RCaaaLog.i(TAG, "call INT_CMD_REQUESTPOS ");
						 }
					 }else if(null!=msg.obj && msg.obj instanceof RecommendPosResultItem) {
						 RecommendPosResultItem recposiendata = (RecommendPosResultItem) msg.obj;
						 if (recposiendata != null){
							 RCaaaJobBasicInfoImpl impl = new RCaaaJobBasicInfoImpl(recposiendata.getPositionId(),
									 recposiendata.getPosName(),
									 recposiendata.getCompanyId(),
									 recposiendata.getCompanyName());
							 RCaaaUser rcaaaUser = rcaaaOperateSession.getUserInfo();
							 mSearchPosModel.requestApplyResume(rcaaaUser.getResumeId(),impl,true);
							 startProcessDialog("","");
						 } else {
							 RCaaaLog.i(TAG, "call INT_CMD_REQUESTPOS ");
						 }
					 }
				}
             	break;

            //底部tab标签更新显示
            case 451: 
            	showSearchPosResultFragment(false);
            	break;
            case 455: 
            	showPositonMngListFragment();
            	break;
            case 453: 
				showMsgListFragment();
                break;
            case 456: 
            	showMyInfoFragment();
            	break;
			}	
			// The base handler still runs for every message, including ids handled above.
			super.messageHandle(msg);
		}
    
    
	/**
	 * 设置主界面焦点的tab button
	 *  
	 */	
	public void setFocusTab(int new_focustabid){
		// Ignored while the tab fragment has not been found.
		if(tabfragment!=null){
			tabfragment.setFocusTab(new_focustabid);
		}
	}
	
	
	//显示Search List 列表
	private void showSearchPosResultFragment(boolean isREreshList){
		RCaaaLog.d(TAG, "==showSearchPosResultFragment==");
		RCaaaUtils.printCurrTime("showSearchPosResultFragment");
		if (null == searchposfragment) {
			searchposfragment = new SearchPosFragment();
		}
			// Unlike the other three tabs, this switch does not set a title or show the action
			// bar.
			if(currfragment!=searchposfragment)
			{
				 FragmentTransaction ft = getFragmentManager().beginTransaction();
				 if (currfragment != null) {
				 ft.hide(currfragment);
				 }
		        // The fragment is added with a tag the first time and only shown afterwards, so
		        // its instance and view survive tab switches.
		        if (!searchposfragment.isAdded()) {  // 先判断是否被add过
		            ft.add(R.id.content, searchposfragment, "searchposfragment"); // 隐藏当前的fragment，add下一个到Activity中
		        } else {
		            ft.show(searchposfragment); // 隐藏当前的fragment，显示下一个
		        }
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		        // commitAllowingStateLoss lets a switch commit even after the activity state is
		        // saved, at the cost that the switch may not be restored.
		        ft.commitAllowingStateLoss();
		        currfragment=searchposfragment;
		        //不在IMUI
				RCaaaUtils.setIsIMUI(false);
			}
	}
	
	
	//显示职位管理列表
	private void showPositonMngListFragment(){
		RCaaaLog.d(TAG, "==showPositonMngListFragment==");
		if (null== posmngfragment) {
			posmngfragment = new PositonMngFragment();
		}
		
		if(currfragment!=posmngfragment)
		{
			// Title text and a visible action bar are set before the transaction is committed.
			setCustomTitle(R.string.position);
			showCustomTitle(true);

			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			if(currfragment!=null){
			fragmentTransaction.hide(currfragment);
			}
			if(!posmngfragment.isAdded()){
			fragmentTransaction.add(R.id.content, posmngfragment, "posmngfragment"); // 隐藏当前的fragment，add下一个到Activity中
			}
			else
				fragmentTransaction.show(posmngfragment);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commitAllowingStateLoss();
			currfragment=posmngfragment;
			//不在IMUI
			RCaaaUtils.setIsIMUI(false);
		}
	}
	
	
	//显示AAA通信(IM)列表
	private void showMsgListFragment(){
		RCaaaLog.d(TAG, "==showMsgListFragment==");
		if (null== msgListFragment) {
			msgListFragment = new ConversationFragment();
		}
		if(currfragment!=msgListFragment)
		{
			setCustomTitle(R.string.message);
			showCustomTitle(true);

			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			if(currfragment!=null){
				fragmentTransaction.hide(currfragment);
			}
			if(!msgListFragment.isAdded()){
				fragmentTransaction.add(R.id.content, msgListFragment, "msgListFragment"); // 隐藏当前的fragment，add下一个到Activity中
			}
			else
				fragmentTransaction.show(msgListFragment);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commitAllowingStateLoss();
			currfragment=msgListFragment;
			//在IMUI
			RCaaaUtils.setIsIMUI(true);
		}
	}
	
	
	//显示MYINFO列表
	public void showMyInfoFragment(){
		RCaaaLog.d(TAG, "==showMyInfoFragment==");
		if (null== showmyinfofragment) {
			showmyinfofragment = new MyInfoListFragment();
		}
		
		if(currfragment!=showmyinfofragment)
		{
			setCustomTitle(R.string.myinfo);
			showCustomTitle(true);

			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			if(currfragment!=null){
				fragmentTransaction.hide(currfragment);
			}
			if(!showmyinfofragment.isAdded()){
				fragmentTransaction.add(R.id.content, showmyinfofragment, "showmyinfofragment"); // 隐藏当前的fragment，add下一个到Activity中
			}
			else
				fragmentTransaction.show(showmyinfofragment);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commitAllowingStateLoss();
			currfragment=showmyinfofragment;
			//不在IMUI
			RCaaaUtils.setIsIMUI(false);
		}
	}
	
	
	//显示职位详细信息Activity
	private void showPositionDetail(PosResultItem findPosData){
		RCaaaLog.d(TAG, "==showPositionDetail==");
        Intent intent = new Intent(this, ShowPositemDetailActivity.class);
        // The item is passed as an intent extra, so the detail screen receives it through the
        // intent.
        intent.putExtra("positionresultitem", findPosData);
    	startActivity(intent);
	}

	private void RefreshFragmentShow(boolean isNewTabId){
   		// Does nothing unless the search fragment exists and is the current fragment.
   		if(currfragment!=null){
   			if(null==searchposfragment)
   				return;
   			
   			if((currfragment==searchposfragment))
   			{
   				searchposfragment.refreshShow(isNewTabId);
   			}
   		}
	}
	
	//启动显示查询结果职位ListActivity
	public void startResultListShowActivity(String mSearchword){
		// Example: province id 5 with city id 0 sends both ids, the city as 0; with both 0 neither
		// id extra is added.
		Intent intent_list = new Intent(this, ShowPosListActivity.class);
		intent_list.putExtra("mSearchWord", mSearchword);
		intent_list.putExtra("cityname", mResultcityall);
		if(mResultcityid!=0 || mResultprovinceid!=0)
		{
			intent_list.putExtra("provinceid", mResultprovinceid);
			intent_list.putExtra("cityid", mResultcityid);
		}
		startActivity(intent_list);
	}
	
	/**
	 * Copies the search filters from the given intent; absent int extras become 0 and absent
	 * arrays null.
	 */
	public void startResultListShowActivity(Intent intent_searchpos){
		Intent intent = new Intent(this, ShowPosListActivity.class);
		intent.putExtra("cityname", mResultcityall);
		intent.putExtra("mSearchWord", intent_searchpos.getStringExtra("mSearchWord"));
		intent.putExtra("mSalaryRangeMin", intent_searchpos.getIntExtra("mSalaryRangeMin", 0));
		intent.putExtra("mSalaryRangeMax", intent_searchpos.getIntExtra("mSalaryRangeMax", 0));
		intent.putExtra("industryids", intent_searchpos.getIntArrayExtra("industryids"));
		intent.putExtra("postionranks", intent_searchpos.getIntArrayExtra("postionranks"));
		intent.putExtra("mPublishDate", intent_searchpos.getIntExtra("mPublishDate", 0));
		if(mResultcityid!=0 || mResultprovinceid!=0)
		{
			intent.putExtra("provinceid", mResultprovinceid);
			intent.putExtra("cityid", mResultcityid);
		}
		startActivity(intent);
	}
	
	/**
	 *   UI层处理队列：处理model消息返回
	 */
	@Override
	public int onAgentModelRefresh(AgentModel.AgentModelEvt_Type eventType, int nrstCode, int arg2,
			Object data) {
		// The dialog from the request is closed first; result is true only when nrstCode equals
		// the success code.
		stopProcessDialog();
		boolean result = false;
		if(RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue()==nrstCode)
			result = true;
		
		switch(eventType){
		// Only logs; the search fragment is not updated here.
		case SEARCHPOS_UPDATE:
			RCaaaLog.i(TAG, "==SEARCHPOS_UPDATE==");
			if(searchposfragment!=null){
			}
			break;
		case RECOMMENDPOS_UPDATE:
			RCaaaLog.i(TAG, "==RECOMMENDPOS_UPDATE==");
			if(searchposfragment!=null){
				// Called with false the cached recommended list is read into recommendPosList; the
				// action cases below call it with true, ignore the return and open a dialog that
				// the next model event closes.
				recommendPosList = mSearchPosModel.getRecommendJobResult(false);
				searchposfragment.updateRecommendPosList();
			}
			break;
		case APPLYPOS_UPDATE:
			RCaaaLog.i(TAG, "==APPLYPOS_UPDATE==");
			if(posmngfragment!=null){
				positionMngList = mPosMngModel.getApplyJobResult(false);
				posmngfragment.refreshShow(true);
			}
			break;
		case RECOMMENDPOS_ADDATTENTION:
			RCaaaLog.i(TAG, "==RECOMMENDPOS_ADDATTENTION==");
			// Success and failure each show their own toast, and only success reloads the list.
			RCaaaUtils.showCommonToast(result? R.string.addatten_pos_ok:R.string.addatten_pos_fail, Toast.LENGTH_SHORT, false);
			if(result){
				mSearchPosModel.getRecommendJobResult(true);
				startProcessDialog("","");
			}
			break;
		case RECOMMENDPOS_IGNORE:
			RCaaaLog.i(TAG, "==RECOMMENDPOS_IGNORE==");
			RCaaaUtils.showCommonToast(result?R.string.removeatten_pos_ok:R.string.removeatten_pos_fail, Toast.LENGTH_SHORT, false);
			if(result) {
				mSearchPosModel.getRecommendJobResult(true);
				startProcessDialog("","");
			}

			break;
		case RECOMMENDPOS_APPLY:
			RCaaaLog.i(TAG, "==RECOMMENDPOS_APPLY==");
			RCaaaUtils.showCommonToast(result?R.string.poster_pos_ok:R.string.poster_pos_fail, Toast.LENGTH_SHORT, false);
			if(result) {
				mSearchPosModel.getRecommendJobResult(true);
				startProcessDialog("","");
			}
			break;
		default:
			break;
		}
		return 0;
	}

	/**
	 * Shared by mRCaaaOperateJob and operateConfig, so it receives both the app-info reply and the
	 * add-attention, ignore and apply replies.
	 */
	private RCaaaMessageListener configListener = new RCaaaMessageListener() {

		@Override
		public int onRCaaaMessageEvent(RCAAA_CB_TYPE cbId, int code, int type, Object info) {
			switch (cbId) {
				case RCAAA_CB_SYSTEM_GET_APP_INFO:
					if(code == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue()){
						if(info != null) {
							appInfo = (RCaaaAPPInfo)info;
							appURL = appInfo.getUrl();
							appBate = appInfo.getVersionNo();
							appURLC = appInfo.getConfigUrl();
							appBateC = appInfo.getConfigVersionNo();
							// The config version is checked before the app version, and both need
							// a non-null info on success.
							isNeedChangeC();
							isNeedCheck();
						}
					}
					break;
				case RCAAA_CB_JOB_ADD_ATTENTION:
					stopProcessDialog();
					if (RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() == code) {
						RCaaaUtils.showCommonToast(R.string.addatten_pos_ok, Toast.LENGTH_SHORT, false);
						// On success the search fragment runs its search again; on failure only a
						// toast is shown.
						searchposfragment.searchByConditions(true);
					} else {
						RCaaaUtils.showCommonToast(R.string.addatten_pos_fail, Toast.LENGTH_SHORT, false);
					}
					break;
				case RCAAA_CB_JOB_IGNORE_JOB:
					stopProcessDialog();
					if (RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() == code) {
						RCaaaUtils.showCommonToast(R.string.removeatten_pos_ok, Toast.LENGTH_SHORT, false);
						searchposfragment.searchByConditions(true);
					} else {
						RCaaaUtils.showCommonToast(R.string.removeatten_pos_fail, Toast.LENGTH_SHORT, false);
					}
					break;
				case RCAAA_CB_JOB_APPLY:
					stopProcessDialog();
					if (RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() == code) {
						searchposfragment.searchByConditions(true);
						RCaaaUtils.showCommonToast(R.string.poster_pos_ok, Toast.LENGTH_SHORT, false);
					} else {
						RCaaaUtils.showCommonToast(R.string.poster_pos_fail, Toast.LENGTH_SHORT, false);
					}
					break;
				default:
					break;
			}
			return 0;
		}
	};
	private void isNeedCheck() {
		try {
			// The version must be a non-empty string of digits; parse errors such as a value too
			// large for int are caught and printed. Example: "12" becomes 12 and goes to
			// checkVersionCode, and a true result opens the update dialog.
			if (!TextUtils.isEmpty(appBate) && TextUtils.isDigitsOnly(appBate)) {
				int version = Integer.parseInt(appBate);
				if (operateUpdata.checkVersionCode(version))
					showDialogNow();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	private void isNeedChangeC(){
		if (!TextUtils.isEmpty(appBateC) && TextUtils.isDigitsOnly(appBateC)){
			// Example: remote "7" against local "5" starts the download; the download runs on a
			// new thread so it stays off the main thread.
			if (Integer.parseInt(appBateC) > Integer.parseInt(RCaaaUtils.getLocalConfigVersion())) {
				new Thread() {
					@Override
					public void run() {
						RCaaaUtils.downLoadCFile(appURLC);
					}
				}.start();
			}
		}

	}
	private void showDialogNow() {
		// Two-button confirm dialog whose clicks go to dialogListener.
		RCaaaUtils.startConfirmDialogWithTwoButton(this, 0, R.string.new_bate,
				0, 0,dialogListener);
	}
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Positive dismisses and starts the app download through sureListener; negative only
			// dismisses.
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					sureListener();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;

				default:
					break;
			}
		}
	};

	protected void startProcessDialog(String title,String msg) {
		RCaaaLog.d(TAG, "==startSearchWaitingDialog==");
		// Replaces the progressDialog reference with a new dialog; null title or message become
		// empty strings, and the dialog can be cancelled with back but not by touching outside it.
		progressDialog = ProgressDialog.show(this,
				title == null? "":title,
				msg==null? "" : msg);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	protected void stopProcessDialog()
	{
		RCaaaLog.d(TAG, "==stopSearchWaitingDialog==");
        // Only a showing dialog is cancelled and its reference cleared; a dialog that is not
        // showing is left as is.
        if(progressDialog!=null && progressDialog.isShowing())
        {
        	progressDialog.cancel();
        	progressDialog = null;
        }
	}

	public void sureListener() {
		// Downloads the app from appURL through operateUpdata, which isCheckNow created.
		operateUpdata.downloadTask(appURL);
	}
}
