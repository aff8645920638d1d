/*
 * Runs the phone-number sign-in screen for either the recruiting or the personal side, chosen by
 * the "personOrRecruit" intent extra. Asking for a verification code starts a 60-second countdown
 * on the code button and registers an SMS receiver. The countdown uses a Timer whose ticks are
 * posted as messages to LoginMsgHandler, so all button updates happen on the main thread. The
 * number and code go to the shared RCaaaOperateSession singleton, and replies come back through
 * onRCaaaMessageEvent. That method fills in the code, reports errors, or on a successful login
 * opens the next screen and finishes. A third-party login path runs in a separate activity and is
 * completed in onActivityResult through gotoLastestLogin.
 */
package com.jalrador.job;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrador.job.common.ui.BaseActivity;
import com.jalrador.job.common.ui.SoftKeyboardLinearLayout;
import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.RCaaaOperateUserInfo;
import com.jalrador.job.engine.processor.RCaaaProcessor;
import com.jalrador.job.engine.processor.RCaaaVerificationCodeResponse;
import com.jalrador.job.findjob.ui.FindjobMainActivity;
import com.jalrador.job.recruit.ui.setup.FloatLongTimeTextView;
import com.jalrador.job.recruit.ui.setup.SetupMainActivity;
import com.jalrador.job.service.VerifyCodeSMSReceiver;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives session callbacks because onCreate registers it as a listener. The registration is
 * removed on a successful login or in onDestroy, whichever comes first.
 */
public class LoginVerifyActivity extends BaseActivity implements RCaaaMessageListener {
    private static String TAG = "@@@LoginVerifyActivity";

    private FloatLongTimeTextView title;
    private View back_butt;

    private View tencentLogin;

    private int backOption;
    /**
     * "recruit" selects the company user type and the recruit button label. Any other non-null
     * value selects the personal type. A null value makes onCreate skip all setup.
     */
    private String personOrRecruit;
    /**
     * Obtained from the session singleton in onCreate, so every request and listener registration
     * here goes to the same shared session.
     */
    private RCaaaOperateSession rcaaaOperateSession;
    private RCaaaOperateUserInfo userInfo;

    // 通过Handler的消息，来控制UI页面上验证码按钮动作
    private Handler mLoginHandler = new LoginMsgHandler();
    /**
     * Gates the countdown. Ticks that arrive while it is false do nothing. Clearing it before
     * posting the stop message also keeps message 141 from relabeling the button as "verify
     * again".
     */
    private boolean mGetverifycodeTimerOn;
    /**
     * Seconds left on the code button. Message 140 sets it to 60 and each message 142 lowers it by
     * one.
     */
    private int mRemainsecclk = 0;
    /**
     * Non-null only while a countdown runs. It is cancelled and nulled by message 141, by
     * resetVerifyButton and by the phone-number watcher.
     */
    private Timer mGetverifycodeTimer;

    private Button getverfiycodebutt;
    private View clearphonenum_imageview;
    private View clearverifycode_imageview;
    private EditText phonenum_edit;
    private EditText verifycode_edit;
    private LinearLayout hotline_part;

    private TextView statementLink;

    private LinearLayout verify_part;
    private CheckBox verify_checkbox;

    private RadioGroup radioServerGroup;
    private RadioButton radioIntranet;
    private RadioButton radioTest;
    private RadioButton radioExtranet;

    private boolean mRegisterFlg = false;// 控制注册和退出一次，防止多次注册和退出
    private boolean mLoginIngState = false; // 登录请求进行中，此时收到其他答复则认为“验证码问题”
    /**
     * Created anew on each registration, so the unregister call always targets the instance that
     * was last registered.
     */
    private VerifyCodeSMSReceiver verifycodeSmsReceiver;

    private Button loginbutt;
    private Animation scaleAnimation;
    private LinearLayout login_title;
    private LinearLayout login_phone_pannel;
    private SoftKeyboardLinearLayout softKeyboardLinearLayout;

    /**
     * Builds a back-key press with a repeat count of 0, so the click takes the same onKeyDown path
     * as the hardware key and any pending login is stopped before the default back handling.
     */
    private View.OnClickListener backbuttclickhandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RCaaaLog.d(TAG, "== backbuttclickhandler==");
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            LoginVerifyActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, event);
        }
    };

    private View.OnClickListener  ongetverifycodebuttclick = new View.OnClickListener() {

        // Checks the number in two steps (empty, then format) and shows a distinct toast for each
        // failure. Only a valid number starts the countdown and sends the request.
        public void onClick(View v) {
            String phonenum;

            if(personOrRecruit != null){
                if(personOrRecruit.equals("recruit"))
                    RCaaaLog.l(TAG, "001002002001");
                else
                    RCaaaLog.l(TAG, "001001002001");
            }

            if(phonenum_edit != null){
                phonenum = phonenum_edit.getText().toString();
                if(phonenum.length() == 0){
                    RCaaaUtils.showCommonToast(R.string.phonenum_null_pls_complete,Toast.LENGTH_SHORT, false);
                }else if(!RCaaaUtils.isPhoneNum(phonenum)){
                    RCaaaUtils.showCommonToast(R.string.phonenum_invalid_pls_complete,Toast.LENGTH_SHORT, false);
                }else{
                    //手机号有效，开始收短信，请求验证码
                    verifycode_edit.setText("");
                    // The countdown starts and shows "60" before the request is sent. The receiver
                    // is also registered before the request, so a quick reply SMS can still be
                    // caught.
                    startGetverifycodeTimer();
                    getVerifycodeTimerclkShow(60);
                    registerVerifyCodeSmsReceiver();

                    // "recruit" maps to the company user type and every other value to the
                    // personal type. The same mapping is used for login and open-id login.
                    if(personOrRecruit.equals("recruit")) {
                        rcaaaOperateSession.requestVerificationCode(phonenum_edit.getText().toString(), RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_COMPANY);
                    } else {
                        rcaaaOperateSession.requestVerificationCode(phonenum_edit.getText().toString(), RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL);
                    }
                }
            }
            return;
        }
    };

    /**
     * ACTION_CALL places the call straight away instead of opening the dialer. It uses the hotline
     * number from the string resources.
     */
    private View.OnClickListener hotlineclickhandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RCaaaLog.d(TAG, "== hotlineclickhandler==");
            String strHotline = getResources().getString(R.string.hotline_number);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+strHotline));
            startActivity(intent);
        }
    };
    /**
     * Keeps onShown from replaying the title animation while the keyboard stays open. onHidden
     * resets it.
     */
    private boolean isSoftKeyBoardShow = false;

    private TextWatcher phonenum_editwatcher = new TextWatcher(){
        // Any change to the number stops SMS listening and cancels a running countdown, because
        // both belong to the number that was being verified. It then restores the code button and
        // clears the code field. Finally it shows the clear icon only when the field has text.
        public void onTextChanged(CharSequence s, int start, int before ,int count){
            boolean hasphonenum;
            boolean disablegetveributt    = true;
            unregisterVerifyCodeSmsReceiver();
            if(mGetverifycodeTimer != null){
                mGetverifycodeTimer.cancel();
                mGetverifycodeTimer = null;
            }
            if(s != null && s.length() > 0)
                hasphonenum = true;
            else
                hasphonenum = false;

            // During initLayout this watcher fires when the saved number is restored, and at that
            // point the button has not been looked up yet. This check skips the button reset in
            // that case.
            if(getverfiycodebutt != null){
                if (!hasphonenum){
                    disablegetveributt = true;
                }else{
                    disablegetveributt = false;
                }
                resetVerifyButton(disablegetveributt);
            }
            if(hasphonenum)
                clearphonenum_imageview.setVisibility(View.VISIBLE);
            else
                clearphonenum_imageview.setVisibility(View.GONE);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,int after){
        }

        public void afterTextChanged(Editable s){
        }
    };
    private TextWatcher verifycode_editwatcher = new TextWatcher(){
        // Shows the clear-code icon only while the code field has text. For example, typing one
        // digit makes it visible and deleting it hides it again.
        public void onTextChanged(CharSequence s, int start, int before ,int count){
            boolean hasphonenum;
            if(s != null && s.length() > 0)
                hasphonenum = true;
            else
                hasphonenum = false;
            if(hasphonenum)
                clearverifycode_imageview.setVisibility(View.VISIBLE);
            else
                clearverifycode_imageview.setVisibility(View.GONE);
        }
        public void beforeTextChanged(CharSequence s, int start, int count,int after){
        }

        public void afterTextChanged(Editable s){
        }
    };

    /**
     * A long press on the title opens a server test screen with request code 0, which
     * onActivityResult ignores. Returning false leaves the event unconsumed.
     */
    private View.OnLongClickListener titleLongListener = new View.OnLongClickListener(){

        @Override
        public boolean onLongClick(View v) {

            Intent intent = new Intent();
            intent.setClass(LoginVerifyActivity.this, testServerActivity1.class);
            LoginVerifyActivity.this.startActivityForResult(intent, 0);
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RCaaaLog.d(TAG, "==onCreate==");
        super.onCreate(savedInstanceState);

        setBackType(1);
        setTagStr(TAG);

        Intent intent = getIntent();
        backOption = intent.getIntExtra("BACK_OPTION", 0);
        personOrRecruit = intent.getStringExtra("personOrRecruit");
        if(personOrRecruit != null) {
            setContentView(R.layout.activity_loginverify);
            initTitleBar();

            // The null checks keep the listener from being added twice if these fields are already
            // set.
            if(rcaaaOperateSession == null) {
                rcaaaOperateSession = RCaaaOperateSession.getInstance(this);
                rcaaaOperateSession.addRCaaaSessionListener(this);
            }
            if(userInfo== null)
                userInfo = new RCaaaOperateUserInfo(this);

            initLayout();
        }
        return;
    }

    @Override
    protected void onStart() {
        RCaaaLog.d(TAG, "==onStart==");
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        RCaaaLog.d(TAG, "==onDestroy==");

        exitloginverify();
        // 取消注册
        if(rcaaaOperateSession != null){
            rcaaaOperateSession.removeRCaaaSessionListener(this);
        }
        super.onDestroy();
        return;
    }

    @Override
    protected void onPause() {
        RCaaaLog.d(TAG, "==onPause==");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        RCaaaLog.d(TAG, "==onRestart==");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        RCaaaLog.d(TAG, "==onResume==");
        super.onResume();
    }

    @Override
    protected void onStop() {
        RCaaaLog.d(TAG, "==onStop==");
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        RCaaaLog.d(TAG, "==onKeyDown==");
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            stopLoginInProcess();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 收到验证码后，自动在界面显示该验证码
    public void autoSetVerifyCodeBySmsReceiver(String verifycode) {
        RCaaaLog.d(TAG, "==autoSetVerifyCodeBySmsReceiver==");
        if(verifycode != null){
            if(verifycode_edit != null){
                verifycode_edit.setText(verifycode);
            }
            unregisterVerifyCodeSmsReceiver();
        }
    }

    private void exitloginverify(){
        // Clears the timer flag before posting the stop message, so the button keeps its text and
        // is not offered as "verify again" while the screen is leaving. It then drops the SMS
        // receiver.
        RCaaaLog.d(TAG, "==exitloginverify==");
        mGetverifycodeTimerOn = false;
        stopGetverifycodeTimer();
        unregisterVerifyCodeSmsReceiver();
    }

    @Override
    public int onRCaaaMessageEvent(RCAAA_CB_TYPE type, int result,
                                   int reason, Object data) {
        if(type == RCAAA_CB_TYPE.RCAAA_CB_USER_LOGIN) {
            stopLoginInProcess();
            if(result == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue()) {

                // Detaching before opening the next screen keeps later session callbacks from
                // reaching this finishing activity.
                rcaaaOperateSession.removeRCaaaSessionListener(this);

                if(personOrRecruit != null){
                    if(personOrRecruit.equals("recruit")){
                        RCaaaLog.d(TAG, "==recruit logined, will startRecruit==");
                        exitloginverify();
                        RCaaaUtils.startRecruit(this);
                    } else {
                        // A personal user with a stored user name goes to the job-seeker home.
                        // With no name, the user first goes to the name-entry screen.
                        if(checkUsernameIsExisted()) {
                            RCaaaLog.d(TAG, "==findjob logined, will startFindjobMain==");
                            exitloginverify();
                            startFindjobMain();
                        }else{
                            RCaaaLog.d(TAG, "==showSoftKeyBoard==");
                            exitloginverify();
                            setYourName();
                        }
                    }
                }
                // Finishes on every successful login, including when personOrRecruit is null and
                // no next screen was opened.
                this.finish();
            }else{
                RCaaaUtils.showCommonToast(R.string.logined_in_fail_hint, Toast.LENGTH_SHORT, false);
            }
        } else if(type == RCAAA_CB_TYPE.RCAAA_CB_REQUEST_VERIFY_CODE){
            // 请求验证码反馈
            if(result == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue() || result == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_PHONE_REGISTERED.getValue()){ // recruit 已经存在于服务器
                RCaaaVerificationCodeResponse code = (RCaaaVerificationCodeResponse)data;
                autoSetVerifyCodeBySmsReceiver(code.getVerifyCode());

            } else {
                // On failure the countdown is cancelled and the button made clickable again, so
                // the user can retry at once. The return code is mapped to its error string for
                // the toast.
                resetVerifyButton(false);
                RCaaaUtils.showCommonToast(RCaaaType.RCAAA_RETURN_CODE.valueOf(result).getErrorString(), Toast.LENGTH_SHORT, false);
            }

        }else if(mLoginIngState) {
            stopLoginInProcess();
            RCaaaUtils.showCommonToast(R.string.logined_in_fail_pls_input_right_verifycode, Toast.LENGTH_SHORT, false);
        }
        return 0;
    }

    // 注册一个短信接收器
    private void registerVerifyCodeSmsReceiver() {
        RCaaaLog.d(TAG, "==registerVerifyCodeSmsReceiver==");
        // 先取消之前仍在注册中的接收器
        unregisterVerifyCodeSmsReceiver();
        verifycodeSmsReceiver = new VerifyCodeSMSReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.setPriority(1000);
        registerReceiver(verifycodeSmsReceiver, filter);
        mRegisterFlg = true;
    }

    // 取消注册一个短信接收器
    private void unregisterVerifyCodeSmsReceiver() {
        RCaaaLog.d(TAG, "==unregisterVerifyCodeSmsReceiver==");
        try {
            if (mRegisterFlg) {
                unregisterReceiver(verifycodeSmsReceiver);
                mRegisterFlg = false;
            }
        } catch (IllegalArgumentException e) { // Receiver未注册时引发异常
            e.printStackTrace();
        }
    }

    // 启动点击验证码的计时器
    private void startGetverifycodeTimer() {
        RCaaaLog.d(TAG, "==startGetverifycodeTimer==");
        getverfiycodebutt.setClickable(false);
        mLoginHandler.sendEmptyMessage(140);
    }

    // 关闭点击验证码的计时器
    private void stopGetverifycodeTimer() {
        RCaaaLog.d(TAG, "==stopGetverifycodeTimer==");
        mLoginHandler.sendEmptyMessage(141);
    }

    // 根据剩余时间，显示在验证码按钮上。
    private void getVerifycodeTimerclkShow(int llen) {
        String strclk = String.valueOf(llen) + getResources().getString(R.string.second);

        if (getverfiycodebutt != null) {
            getverfiycodebutt.setClickable(false);
            getverfiycodebutt.setText(strclk);
        }
    }

    /**
     * Puts a custom view with a back button and a title into the action bar, aligned right and
     * centered vertically, and hides the default logo, home icon and title. The back button is
     * wired up but left invisible.
     */
    private void initTitleBar() {
        RCaaaLog.d(TAG, "==initTitleBar==");
        ActionBar actionBar = getActionBar();
        actionBar.setBackgroundDrawable(getResources()
                .getDrawable(
                        R.color.tab_graybgcolor));

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        LayoutInflater inflator = LayoutInflater.from(this);

        View v = inflator.inflate(R.layout.titlebar_with_back, null);

        back_butt = v.findViewById(R.id.back_butt);
        back_butt.setOnClickListener(backbuttclickhandler);

        title = (FloatLongTimeTextView)v.findViewById(R.id.title_text);
        title.setLongTime(4000);
        title.setOnLongClickListener(titleLongListener);
        title.setText(R.string.app_name);

        actionBar.setCustomView(v, lp);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        back_butt.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up and wires the views in a fixed order. The number watcher is added before the saved
     * number is restored, so the clear icon reflects that restored text. The server radio is
     * checked before its listener is installed, so the initial selection sends no address change.
     * The third-party panel is looked up last, and the keyboard listener only uses it after this
     * method returns.
     */
    private void initLayout(){
        RCaaaLog.d(TAG, "==initLayout==");
        clearphonenum_imageview   = findViewById(R.id.clearphonenum_imageview);
        clearverifycode_imageview = findViewById(R.id.clearverifycode_imageview);
        phonenum_edit             = (EditText)findViewById(R.id.phonenum_edit);
        phonenum_edit.addTextChangedListener(phonenum_editwatcher);
        phonenum_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenum_edit.setFocusable(true);
                phonenum_edit.setInputType(InputType.TYPE_CLASS_PHONE);
                phonenum_edit.setFocusableInTouchMode(true);
            }
        });

        // Reads the number saved by startLoginInProcess. getString throws ClassCastException when
        // the stored value under that key is not a String, and the catch then leaves the field
        // empty.
        SharedPreferences phonenumPreferences = getSharedPreferences("login_phonenum", Context.MODE_PRIVATE);
        try {
            String loginPhonenum = phonenumPreferences.getString("login_phonenum", null);
            if(loginPhonenum != null){
                phonenum_edit.setText(loginPhonenum);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        verifycode_edit           =  (EditText)findViewById(R.id.verifycode_edit);
        // The code is entered as masked text.
        verifycode_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        verifycode_edit.addTextChangedListener(verifycode_editwatcher);

        // Clearing the number also resets the code button and empties the code field.
        clearphonenum_imageview.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                phonenum_edit.setText(null);
                resetVerifyButton(true);
            }
        });
        clearverifycode_imageview.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                verifycode_edit.setText(null);
            }
        });
        hotline_part = (LinearLayout)findViewById(R.id.hotline_part);
        hotline_part.setOnClickListener(hotlineclickhandler);

        statementLink = (TextView) findViewById(R.id.statement_link);
        verify_part = (LinearLayout)findViewById(R.id.select_verify_part);
        verify_checkbox = (CheckBox)findViewById(R.id.select_verify_checkbox);

        radioIntranet = (RadioButton)findViewById(R.id.select_server_intranet);
        radioTest = (RadioButton)findViewById(R.id.select_server_extranet_test);
        radioExtranet = (RadioButton)findViewById(R.id.select_server_extranet);
        radioServerGroup = (RadioGroup)findViewById(R.id.select_server);

        // Matches the session's current server address against three known hosts and checks the
        // radio button for the first match. If none matches, no button is checked.
        if(RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).getIPAddress().contains("203.0.113.10")) {
            radioServerGroup.check(radioIntranet.getId());
        }else if(RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).getIPAddress().contains("203.0.113.20")) {
            radioServerGroup.check(radioTest.getId());
        }else if(RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).getIPAddress().contains("203.0.113.30")
                || RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).getIPAddress().contains("www.jobsite.example")){
            radioServerGroup.check(radioExtranet.getId());
        }


        // Each selection switches the shared session to the chosen host on port 8443. It then logs
        // and shows the address that the session now reports.
        radioServerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radioIntranet.getId()) {
                    RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).setIPAddress("203.0.113.10", 8443);
                }else if (checkedId == radioTest.getId()){
                    RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).setIPAddress("203.0.113.20", 8443);
                }else if (checkedId == radioExtranet.getId()){
                    RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).setIPAddress("203.0.113.30", 8443);
                }

                RCaaaLog.i(TAG,"Current ip is %s",RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).getIPAddress());
                RCaaaUtils.showCommonToast("当前的服务器是:"+RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).getIPAddress(),Toast.LENGTH_SHORT,false);
            }
        });


        statementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginVerifyActivity.this, SetupMainActivity.class);
                intent.setFlags(15);
                LoginVerifyActivity.this.startActivity(intent);
            }
        });

        // Shrinks the title from full size to nothing on both axes over 300 ms. The pivot is the
        // horizontal center of the top edge, so the title collapses upward.
        scaleAnimation = new ScaleAnimation(
                1.0f,0.0f,1.0f,0.0f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.0f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);

        // fillAfter holds the shrunk frame until the animation ends. The end handler then removes
        // the title from the layout and turns fillAfter off, so the next showing starts at full
        // size.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LoginVerifyActivity.this.login_title.setVisibility(View.GONE);
                scaleAnimation.setFillAfter(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        login_title = (LinearLayout)findViewById(R.id.login_title);
        login_phone_pannel = (LinearLayout)findViewById(R.id.login_phone_pannel);

        softKeyboardLinearLayout = (SoftKeyboardLinearLayout)findViewById(R.id.login_main_pannel);

        // When the keyboard opens, the title, third-party panel and test checkbox are hidden to
        // make room. When it closes they are shown again and the official-version rule for the
        // checkbox is applied again, as in initLayout.
        softKeyboardLinearLayout.setOnSoftKeyboardListener(new SoftKeyboardLinearLayout.OnSoftKeyboardListener() {
            @Override
            public void onShown() {
                if(!isSoftKeyBoardShow){
                    login_title.startAnimation(scaleAnimation);
                    tencentLogin.setVisibility(View.GONE);
                    verify_part.setVisibility(View.GONE);
                    isSoftKeyBoardShow = true;
                }
            }

            @Override
            public void onHidden() {
                login_title.setVisibility(View.VISIBLE);
                tencentLogin.setVisibility(View.VISIBLE);
                // In an official version the checkbox stays hidden and codes are always sent.
                // Otherwise the checkbox decides, and its current state is applied at once.
                if (RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).isOfficialVersion()) {
                    verify_part.setVisibility(View.INVISIBLE);
                    RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).setIsSendVerifyCode(true);
                } else {
                    verify_part.setVisibility(View.VISIBLE);
                    verify_checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).setIsSendVerifyCode(isChecked);
                        }
                    });
                    RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).setIsSendVerifyCode(verify_checkbox.isChecked());
                }

                    isSoftKeyBoardShow = false;
            }

        });

        loginbutt = (Button)findViewById(R.id.login_butt);
        // Recruit users see a different login button label. Other users keep the label from the
        // layout.
        if(personOrRecruit.equals("recruit")){
            loginbutt.setText(R.string.start_recruit);
        }

        loginbutt.setOnClickListener(new View.OnClickListener(){
            // Stops any countdown before validating. Empty number, invalid number and empty code
            // each show their own toast, and only input that passes all three checks starts the
            // login.
            public void onClick(View v) {
                String phonenum;

                if(personOrRecruit != null){
                    if(personOrRecruit.equals("recruit"))
                        RCaaaLog.l(TAG, "001002002002");
                    else
                        RCaaaLog.l(TAG, "001001002002");
                }

                // The flag is cleared first, so the stop message cancels the timer without turning
                // the button into "verify again".
                mGetverifycodeTimerOn = false;
                stopGetverifycodeTimer();

                if(phonenum_edit != null){
                    phonenum = phonenum_edit.getText().toString();
                    if(phonenum.length() == 0){
                        RCaaaUtils.showCommonToast(R.string.phonenum_null_pls_complete,Toast.LENGTH_SHORT, false);
                    }else if(!RCaaaUtils.isPhoneNum(phonenum)){
                        RCaaaUtils.showCommonToast(R.string.phonenum_invalid_pls_complete,Toast.LENGTH_SHORT, false);
                    }else if(verifycode_edit == null || verifycode_edit.getText().toString().length() == 0){
                        RCaaaUtils.showCommonToast(R.string.pwd_null_pls_complete,Toast.LENGTH_SHORT, false);
                    }else{
                        //手机号和验证码有效，提交登陆请求
                        startLoginInProcess();
                    }
                }
                return;
            }
        });
        // When a saved number was restored, the field gets the phone input type straight away.
        // Otherwise it gets that type on its first click.
        boolean hasphonenum = false;

        if(phonenum_edit.getText().toString().length() > 0){
            hasphonenum = true;
        }

        getverfiycodebutt = (Button)findViewById(R.id.verify_butt);
        getverfiycodebutt.setOnClickListener(ongetverifycodebuttclick);

        if(hasphonenum){ //初始化的时候，只要phonenum不为空，则设置为电话输入类型
            phonenum_edit.setInputType(InputType.TYPE_CLASS_PHONE);
        }


        // Same rule as the keyboard's onHidden. An official version hides the checkbox and forces
        // code sending on. Other versions follow the checkbox, whose listener is installed before
        // its current state is applied.
        if (RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).isOfficialVersion()) {
            verify_part.setVisibility(View.INVISIBLE);
            RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).setIsSendVerifyCode(true);
        } else {
            verify_part.setVisibility(View.VISIBLE);
            verify_checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).setIsSendVerifyCode(isChecked);
                }
            });
            RCaaaOperateSession.getInstance(RCaaaUtils.RCAAA_CONTEXT).setIsSendVerifyCode(verify_checkbox.isChecked());
        }

        initTencentLoginPannel();
    }

    /**
     * Shows a progress dialog and saves the number for the next visit. It clears any stored
     * third-party id in both preferences and the processor, so this login is not mixed with an
     * earlier third-party one. It then sends the login-with-register request and marks a login as
     * pending.
     */
    private void startLoginInProcess(){
        RCaaaLog.d(TAG, "==startLoginInProcess==");
        RCaaaUtils.startProgressDialog(this, 0);
        String loginPhoneNum = phonenum_edit.getText().toString();
        SharedPreferences phonenumPreferences = getSharedPreferences("login_phonenum", Context.MODE_PRIVATE);

        try {
            phonenumPreferences.edit().putString("login_phonenum", loginPhoneNum).commit();

        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        // 清空第三方登陆保存的openid
        SharedPreferences.Editor thirdPartyIdEditor = getSharedPreferences("Storage_Profile", Context.MODE_PRIVATE).edit();
        thirdPartyIdEditor.putString("thirdpartyId", null);
        RCaaaProcessor.getInstance(RCaaaUtils.RCAAA_CONTEXT).setThirdpartyId(null);
        thirdPartyIdEditor.commit();

        if(personOrRecruit.equals("recruit")) {
            rcaaaOperateSession.requestLoginWithRegister(loginPhoneNum, verifycode_edit.getText().toString(), RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_COMPANY);
        } else {
            rcaaaOperateSession.requestLoginWithRegister(loginPhoneNum, verifycode_edit.getText().toString(), RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL);
        }
        // onRCaaaMessageEvent reads this flag to treat unrelated callbacks during a login as a bad
        // code. stopLoginInProcess clears it.
        mLoginIngState = true;
    }

    /**
     * Called on every login result and on the back key. It closes the dialog and ends the pending
     * state in one place.
     */
    private void stopLoginInProcess(){
        RCaaaLog.d(TAG, "==stopLoginInProcess==");
        mLoginIngState = false;
        RCaaaUtils.stopProgressDialog();
    }

    private void startFindjobMain(){
        RCaaaLog.d(TAG, "==startFindrencaiMain==");
        Intent intent = new Intent(this,FindjobMainActivity.class);
        startActivity(intent);
    }

    private void setYourName(){
        RCaaaLog.d(TAG, "==setYourName==");
        Intent intent = new Intent(this,SetNameActivity.class);
        startActivity(intent);
    }


    /**
     * 调整获取验证码按钮状态
     */
    private void resetVerifyButton(boolean disablebutt) {
        if(mGetverifycodeTimer != null){
            mGetverifycodeTimer.cancel();
            mGetverifycodeTimer = null;
        }

        if (getverfiycodebutt != null) {
            getverfiycodebutt.setText(getResources().getString(R.string.getverfiycode));
            getverfiycodebutt.setClickable(true);
        }

        if(verifycode_edit != null){
            verifycode_edit.setText("");
        }

        mGetverifycodeTimerOn = false;
    }

    /**
     * A null or empty user name in the session's user info counts as missing. In that case a
     * successful personal login goes to the name-entry screen.
     */
    private boolean checkUsernameIsExisted(){
        String userName = rcaaaOperateSession.getUserInfo().getUserName();
        if(userName == null || userName.isEmpty()) // 不无法读取用户名或为空
            return false; //本地无用户名，则返回名称不存在
        return true;
    }

    /**
     * Shows the third-party login panel. The two buttons start the same login activity, and the
     * boolean picks which login type is passed.
     */
    private void initTencentLoginPannel () {
        tencentLogin = findViewById(R.id.tencent_login_pannel);
        tencentLogin.setVisibility(View.VISIBLE);
        findViewById(R.id.qq_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTencentLogin(true);
            }
        });
        findViewById(R.id.wechat_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTencentLogin(false);
            }
        });

    }

    /**
     * Request code 104 is the one onActivityResult checks to continue with gotoLastestLogin.
     */
    private void gotoTencentLogin (boolean isQqLogin) {
        Intent intent = new Intent(this, TencentAccountLoginActivity.class);
        intent.putExtra(TencentAccountLoginActivity.STR_LOGIN_TYPE_KEY, isQqLogin ? TencentAccountLoginActivity.STR_LOGIN_TYPE_QQ : TencentAccountLoginActivity.STR_LOGIN_TYPE_WECHAT);
        startActivityForResult(intent, 104);
    }

    /**
     * Continues a third-party login with the id that the login activity saved, using the stored
     * type or 0 if none is stored. Without a saved id, nothing is sent.
     */
    private void gotoLastestLogin() {
        SharedPreferences thirdPartyLoginInfo = getSharedPreferences(TencentAccountLoginActivity.STR_SAVE_DATA_STORE_NAME, Context.MODE_PRIVATE);
        String thirdpartyId = thirdPartyLoginInfo.getString(TencentAccountLoginActivity.STR_SAVE_DATA_THIRD_ID_NAME, null);

        // 若不为空，说明thirdparty_info文件里保存了第三方登录的信息
        if (thirdpartyId !=null) {

            int thirdpartyType = thirdPartyLoginInfo.getInt(TencentAccountLoginActivity.STR_SAVE_DATA_THIRD_TYPE_NAME, 0);

            if (rcaaaOperateSession != null) {
                // 清空Storage_Profile文件:VerifyCodeMD5
                SharedPreferences.Editor verifyCodeMd5Editor = getSharedPreferences("Storage_Profile", Context.MODE_PRIVATE).edit();
                verifyCodeMd5Editor.putString("VerifyCodeMD5", null);
                RCaaaProcessor.getInstance(RCaaaUtils.RCAAA_CONTEXT).setVerifyCode(null);
                verifyCodeMd5Editor.commit();

                rcaaaOperateSession.requestLoginWithOpenId(
                        thirdpartyId,
                        thirdpartyType,
                        personOrRecruit.equals("recruit") ? RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_COMPANY : RCaaaType.RCAAA_USER_TYPE.RCAAA_USER_TYPE_PERSONAL);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Whether a login is sent depends only on whether a
        // third-party id was saved.
        if (requestCode == 104) {
            gotoLastestLogin();
        }
    }

    /**
     * Created on the main thread as a field, so its messages run there. The Timer thread only
     * posts messages, and all button and counter changes happen in this handler. Message 140
     * starts the countdown, 141 stops it and 142 is one tick.
     */
    @SuppressLint("HandlerLeak")
    private class LoginMsgHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 140:
                    // Resets to 60 and turns the flag on before scheduling, so the first tick is
                    // counted.
                    mRemainsecclk = 60;
                    mGetverifycodeTimerOn = true;
                    TimerTask task = new TimerTask(){
                        @Override
                        public void run(){
                            if(mGetverifycodeTimerOn) {
                                mLoginHandler.sendEmptyMessage(142);
                            }
                        }
                    };

                    mGetverifycodeTimer = new Timer();
                    if(mGetverifycodeTimer != null){
                        getVerifycodeTimerclkShow(mRemainsecclk);
                        // The first run has no delay and later runs come every 1000 ms. The label
                        // therefore shows 60, the immediate tick lowers it to 59, and 59 seconds
                        // later it reaches 0.
                        mGetverifycodeTimer.schedule(task, 0, 1000);
                    }
                    break;
                case 141:
                    // Cancels the timer thread so no more ticks are posted.
                    if(mGetverifycodeTimer != null){
                        mGetverifycodeTimer.cancel();
                        mGetverifycodeTimer = null;
                    }

                    // Only a natural expiry, which arrives with the flag still on, offers "verify
                    // again". An explicit stop clears the flag first and leaves the button text as
                    // it was.
                    if(mGetverifycodeTimerOn){
                        if(getverfiycodebutt != null){
                            getverfiycodebutt.setVisibility(View.VISIBLE);
                            getverfiycodebutt.setText(getResources().getString(R.string.verifyagain));
                            getverfiycodebutt.setClickable(true);
                        }
                    }
                    mGetverifycodeTimerOn = false;
                    break;
                case 142:
                    // Ticks that were queued after a stop find the flag off and are ignored.
                    if(mGetverifycodeTimerOn) {
                        mRemainsecclk--;
                        getVerifycodeTimerclkShow(mRemainsecclk);
                        // When the count reaches 0, the flag is kept on, so message 141 relabels
                        // the button as "verify again" and makes it clickable.
                        if(mRemainsecclk == 0) {
                            mGetverifycodeTimerOn = true;
                            stopGetverifycodeTimer();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
