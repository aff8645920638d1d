/*
 * Shows the settings menu for either a job seeker ("person") or a recruiter, chosen by the "type"
 * fragment argument, and routes each row tap. Most taps log an event code and hand a
 * COMINFO_SETUP_TYPE to the host through the registered SetOnSelectListener. The version-check row
 * instead asks RCaaaOperateConfig for app info; the reply comes back through
 * operateConfigListener, which compares the version and may offer a download through
 * RCaaaOperateUpdata. The log-off button asks for confirmation, then closes the session, records
 * the log-off in shared preferences, clears cached profile data and opens the login screen. mytype
 * is read in onCreateView before the list is built, because the row list, the tap mapping and the
 * log-off path all depend on it.
 */
package com.jalrador.job.recruit.ui.setup;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.jalrador.job.LoginVerifyActivity;
import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateConfig;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.data.RCaaaAPPInfo;
import com.jalrador.job.engine.data.RCaaaCompanyDetail;
import com.jalrador.job.engine.data.RCaaaResumeDetailInfo;
import com.jalrador.job.findjob.ui.myinfo.ImportResumeByWebFragment;
import com.jalrador.job.service.RCaaaOperateUpdata;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetUpMainFragment extends Fragment{
    private final String TAG = "@@@SetUpMainFragment";
    /**
     * Set by the host through SetOnSelectListener; startFragment calls it for every tap except
     * position 1, so it must be registered before the user can tap a row.
     */
    private SetOnSelectListener mycallback;
    public interface SetOnSelectListener{
        void OnSelectListener(RCaaaType.COMINFO_SETUP_TYPE currentFragment);
    }
    public void SetOnSelectListener(SetOnSelectListener listener){
        this.mycallback = listener;
    }
    /**
     * NOTEMESS and JIANTOU are the keys of each row map: NOTEMESS holds the row text and JIANTOU a
     * drawable id, bound by the SimpleAdapter in initView.
     */
    private final String NOTEMESS = "notemess";
    private final String JIANTOU = "xiaojiantou";
    /**
     * The person list shows indexes 0, 1, 3, 4 and 5 of this array, the recruit list all six, so
     * a row position is an index into it only on the recruit side.
     */
    private final String[] setupStr = {"新消息提醒"
            ,"检查新版本"
            ,"清理沟通记录"

            ,"意见反馈"
            ,"联系客服"
            ,"关于我们"};
    /**
     * Holds the "type" argument; "person", compared case-insensitively, selects the job-seeker
     * variant, and any other value selects the recruiter one.
     */
    private String mytype;
    private ProgressDialog progressDialog;
    private RCaaaOperateUpdata operateUpdata;
    private RCaaaOperateSession session;
    private RCaaaAPPInfo appInfo;
    /**
     * Both are filled from the latest successful app-info reply; appBate is parsed as an int in
     * isNeedCheck and appURL is passed to downloadTask when the user confirms.
     */
    private String appURL,appBate;
    private RCaaaOperateConfig operateConfig;
    private ListView setupList;
    private SimpleAdapter setupListAdapter;
    private RelativeLayout logOff;
    /*
     * 进入下一个fragment
     */
    private RCaaaType.COMINFO_SETUP_TYPE currentFragment;
    private AdapterView.OnItemClickListener setupListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // position is the visible row; for a person it is not an index into setupStr, so
            // startFragment resolves its meaning per user type.
            startFragment(position);
        }
    };
    /*
     * 获取版本回调
     */
    private RCaaaMessageListener operateConfigListener = new RCaaaMessageListener() {

        @Override
        public int onRCaaaMessageEvent(RCaaaMessageListener.RCAAA_CB_TYPE eventType, int status,
                int arg, Object message) {
            // Dismissing before the switch closes the spinner for any reply, failures included;
            // the isShowing check covers a dialog the user already cancelled, since checkNow makes
            // it cancelable.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            switch(eventType){
            case RCAAA_CB_SYSTEM_GET_APP_INFO:
                // Both a success status and a non-null message are required; any other status is
                // mapped through RCAAA_RETURN_CODE.valueOf to an error toast.
                if( status == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() && message != null){
                    appInfo = (RCaaaAPPInfo)message;
                    appURL = appInfo.getUrl();
                    appBate = appInfo.getVersionNo();
                    // isNeedCheck uses the operateUpdata that checkNow created before sending the
                    // request.
                    isNeedCheck();
                 }else{
                     RCaaaUtils.showCommonToast( RCaaaType.RCAAA_RETURN_CODE.valueOf(status).getErrorString(), Toast.LENGTH_SHORT, false );
                 }
               break;
            default:
               break;
            }

            return 0;
        }
    };
    /*
     * 获取版本对话框回调
     */
    private DialogInterface.OnClickListener  dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which){
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                //确定
                dialog.dismiss();
                // Downloads from the URL of the most recent app-info reply, stored in appURL by
                // operateConfigListener.
                operateUpdata.downloadTask(appURL);
                break;
            }

        }
    };
    private View.OnClickListener logOffListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Only the person variant logs this tap; recruiters go straight to the confirmation
            // dialog.
            if(mytype.equalsIgnoreCase("person")){
                RCaaaLog.l(TAG,"001001005011");

            }
            startDialog();
        }
    };
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_setup_info, container, false);
        // Must run before initView, because getListdata reads mytype to decide which rows to
        // build.
        initGetArguments();
        initView(mainView);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops a late app-info reply from dismissing dialogs or showing
        // toasts for a view that is gone; initView registers it again when the view is rebuilt.
        if(operateConfig != null){
            operateConfig.setOnRCaaaMessageListener(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * 获取数据
     */
    private void initGetArguments(){
        // getArguments must be non-null and carry "type"; if the value is missing, mytype stays
        // null and the later equalsIgnoreCase calls throw.
        this.mytype = getArguments().getString("type");
    }
    /**
     * 监听更新回调
     * listview和listener
     * @param mainView
     */
    private void initView(View mainView) {
        // session and operateConfig are created only the first time and kept across view
        // recreation, while the listener is registered again on every call because onDestroyView
        // clears it.
        if(session == null){
            session = RCaaaOperateSession.getInstance(getActivity());
        }
        if(operateConfig == null){
            operateConfig = new RCaaaOperateConfig(getActivity());
        }
        operateConfig.setOnRCaaaMessageListener(operateConfigListener);
        setupList = (ListView)mainView.findViewById(R.id.fragmrnt_setup_info_listid);
        logOff = (RelativeLayout)mainView.findViewById(R.id.fragment_setup_info_deleteid);
        // Each row map's NOTEMESS value fills myinfo_all_info_intro and its JIANTOU drawable id
        // fills myinfo_all_info_gobt, pairing the two arrays by order.
        setupListAdapter = new SimpleAdapter(getActivity(), getListdata(getResources().getString(R.string.find_new_bate)), 
                R.layout.view_info_myinfo, 
                new String[]{NOTEMESS,JIANTOU},
                new int[]{R.id.myinfo_all_info_intro,R.id.myinfo_all_info_gobt});
        setupList.setAdapter(setupListAdapter);
        setupList.setDivider(null);
        setupList.setSelector(R.color.listfocusedcolor);
        setupList.setOnItemClickListener(setupListener );
        logOff.setOnClickListener(logOffListener);
    }
    /**
     * 
     * @param content
     * @return List<Map<String,Object>>
     * 获取列表数据
     */
    private List<Map<String, Object>> getListdata(String content) {
        // Builds five rows for a person (positions 0 to 4) and six for a recruiter, whose case 5
        // in startFragment is the last row.
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String, Object> map0 = new HashMap<String, Object>();
        map0.put(NOTEMESS, setupStr[0]);
        map0.put(JIANTOU, R.drawable.xiaojiantou);
        list.add(map0);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put(NOTEMESS, setupStr[1]);
        map1.put(JIANTOU, R.drawable.xiaojiantou);
        list.add(map1);
        
        // For a person setupStr[2] is left out, so list position 2 shows setupStr[3], 3 shows
        // setupStr[4] and 4 shows setupStr[5].
        if(!mytype.equalsIgnoreCase("person")){
            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put(NOTEMESS, setupStr[2]);
            map2.put(JIANTOU, R.drawable.xiaojiantou);
            list.add(map2);
        }

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put(NOTEMESS, setupStr[3]);
        map3.put(JIANTOU, R.drawable.xiaojiantou);
        list.add(map3);

        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put(NOTEMESS, setupStr[4]);
        map4.put(JIANTOU, R.drawable.xiaojiantou);
        list.add(map4);

        Map<String, Object> map5 = new HashMap<String, Object>();
        map5.put(NOTEMESS, setupStr[5]);
        map5.put(JIANTOU, R.drawable.xiaojiantou);
        list.add(map5);

        return list;
    }


    /**
     * @param indexfragment
     * 替换相应的fragment类型
     * 日志
     * 回调到activity，显示fragment内容
     */
    private void startFragment(int indexfragment) {
        // Positions 0 and 1 mean the same for both types. For a person, 2 gives FEEDBACK, 3
        // CONTACTSUS and 4 ABOUTUS. For a recruiter, 2 gives DELETE_HISTORY, 3 FEEDBACK, 4
        // CONTACTSUS and 5 ABOUTUS. Any other position yields COMINFO_SETUP_UNKONW.
        switch(indexfragment){
        case 0:
            if(mytype.equalsIgnoreCase("person")){
                RCaaaLog.l(TAG,"001001005006");
            }else{
                RCaaaLog.l(TAG,"001002016001");
            }
            currentFragment = RCaaaType.COMINFO_SETUP_TYPE.COMINFO_SETUP_MESSAGE_SET;
            break;
        case 1:
            if(mytype.equalsIgnoreCase("person")){
                RCaaaLog.l(TAG,"001001005007");
            }else{
                RCaaaLog.l(TAG,"001002016002");
            }
            // The early return skips the host callback: the version check stays in this fragment,
            // and its outcome arrives later in operateConfigListener.
            checkNow();
            return;
        case 2:
            if(mytype.equalsIgnoreCase("person")){
                RCaaaLog.l(TAG,"001001005008");
                currentFragment = RCaaaType.COMINFO_SETUP_TYPE.COMINFO_SETUP_FEEDBACK;
            }else{
                if(mytype.equalsIgnoreCase("person")){
                }
                currentFragment = RCaaaType.COMINFO_SETUP_TYPE.COMINFO_SETUP_DELETE_HISTORY;
            }
            break;
        case 3:
            if(mytype.equalsIgnoreCase("person")){
                RCaaaLog.l(TAG,"001001005009");
                currentFragment = RCaaaType.COMINFO_SETUP_TYPE.COMINFO_SETUP_CONTACTSUS;
            }else{
                if(mytype.equalsIgnoreCase("person")){
                    RCaaaLog.l(TAG,"001001005008");
                }else{
                    RCaaaLog.l(TAG,"001002016003");
                }
                currentFragment = RCaaaType.COMINFO_SETUP_TYPE.COMINFO_SETUP_FEEDBACK;
            }
            break;
        case 4:
            if(mytype.equalsIgnoreCase("person")){
                RCaaaLog.l(TAG,"001001005010");
                currentFragment = RCaaaType.COMINFO_SETUP_TYPE.COMINFO_SETUP_ABOUTUS;
            }else{
                if(mytype.equalsIgnoreCase("person")){
                    RCaaaLog.l(TAG,"001001005009");
                }else{
                    RCaaaLog.l(TAG,"001002016004");
                }
                currentFragment = RCaaaType.COMINFO_SETUP_TYPE.COMINFO_SETUP_CONTACTSUS;
            }
            break;
        case 5:
            if(mytype.equalsIgnoreCase("person")){
                RCaaaLog.l(TAG,"001001005010");
                currentFragment = RCaaaType.COMINFO_SETUP_TYPE.COMINFO_SETUP_CONTACTSUS;
            }else{
                if(mytype.equalsIgnoreCase("person")){
                    RCaaaLog.l(TAG,"001001005010");
                }else{
                    RCaaaLog.l(TAG,"001002016005");
                }
                currentFragment = RCaaaType.COMINFO_SETUP_TYPE.COMINFO_SETUP_ABOUTUS;
            }
            break;
        default:
            currentFragment = RCaaaType.COMINFO_SETUP_TYPE.COMINFO_SETUP_UNKONW;
        }
        // Passes the chosen screen type to the host, which displays it; this throws if no listener
        // was registered.
        mycallback.OnSelectListener(currentFragment);
    }
    /**
     * 监听检查新版本
     */
    private void checkNow() {
        // The final argument makes the dialog cancelable with the back key, and the fourth makes
        // it non-indeterminate; a cancelled check can still receive its reply later.
        progressDialog = ProgressDialog.show(getActivity(), null, getResources().getString(R.string.check_bate_now), false, true);
        // A fresh updater is made for each check and stored before the request, so the reply
        // handler and the download button both use it.
        operateUpdata = new RCaaaOperateUpdata(getActivity());
        // Needs a logged-in user in the session; the result is delivered to operateConfigListener
        // as RCAAA_CB_SYSTEM_GET_APP_INFO.
        operateConfig.requestGetAPPInfo(session.getUserInfo().getUserId());
    }
    /**
     * 检查版本号,更新
     */
    private void isNeedCheck(){
        try{
            // A reply version of "12" becomes 12 and is handed to checkVersionCode; a null or
            // non-numeric value throws NumberFormatException, which is caught and reported with
            // the same up-to-date toast.
            int checkcode = Integer.parseInt(appBate);
            // A true result leads to the update dialog; a false one only shows the up-to-date
            // toast.
            if( operateUpdata.checkVersionCode(checkcode)){
                showDialogNow();
            }else{
                RCaaaUtils.showCommonToast(R.string.isnewBate_now, Toast.LENGTH_SHORT, false);
            }
        }catch(Exception e){
            e.printStackTrace();
            RCaaaUtils.showCommonToast(R.string.isnewBate_now, Toast.LENGTH_SHORT, false);
        }
    }
    private void showDialogNow(){
        // If the user has left this screen before the reply arrives, no update dialog is shown.
        if(isVisible()){
            RCaaaUtils.startConfirmDialogWithTwoButton(getActivity(), 0, R.string.new_bate, 0, 0, dialogListener);
        }
    }
    /*
     * 监听退出
     */
    private DialogInterface.OnClickListener dialogQuitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which){
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                //确定
                dialog.dismiss();
                // Runs the log-off sequence only after the positive button; the negative button
                // just closes the dialog.
                quitSureListener();
                break;
            }

        }
    };
    private void startDialog(){
        RCaaaUtils.startConfirmDialogWithTwoButton(getActivity(), 0, R.string.sure_to_quit, 0, 0, dialogQuitListener); 
    }
    /*
     * 退出的逻辑
     * 1.session销毁
     * 2.preference改变
     */
    public void quitSureListener() {
        // The session is closed first, and then the log-off flag is written to preferences.
        session.sessionClose();
    	//修改首选项文件改变登陆状态
    	SharedPreferences sharedPreferences = RCaaaUtils.RCAAA_CONTEXT.getSharedPreferences("Storage_Profile", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	// commit writes synchronously, so IS_LOGOFF is stored as 1 in "Storage_Profile" before any
    	// activity is finished.
    	editor.putInt("IS_LOGOFF", 1);
    	editor.commit();
    	//判断是否在个人版
        if(mytype.equalsIgnoreCase("person")){
            // Clears the static resume cache so the profile of the account that just logged off is
            // not kept for the next login.
            if(RCaaaResumeDetailInfo.resumeDetailInfo != null){
                RCaaaResumeDetailInfo.resumeDetailInfo = null;
            }
            startPersonLaunch();
        }else{
            // Same reset for the recruiter side, using the static company cache.
            if(RCaaaCompanyDetail.companyDetail != null){
                RCaaaCompanyDetail.companyDetail = null;
            }
            startComLaunch();
        }
        //关掉
        ImportResumeByWebFragment.close();
        // Runs after the login activity has been started, so a screen is already launching when
        // the existing activities close.
        BaseActivity.finishAllActivity();
    }
    /**
     * 个人版
     */
    private void startPersonLaunch(){
        Intent intent = new Intent(getActivity(), LoginVerifyActivity.class);
        // The "personOrRecruit" extra tells LoginVerifyActivity which variant to open; this path
        // sends "person".
        intent.putExtra("personOrRecruit","person");
        startActivity(intent);
    }
    /**
     * 企业版
     */
    private void startComLaunch(){
        Intent intent = new Intent(getActivity(), LoginVerifyActivity.class);
        // Sends "recruit" for every non-person type, the counterpart of startPersonLaunch.
        intent.putExtra("personOrRecruit","recruit");
        startActivity(intent);
    }
}
