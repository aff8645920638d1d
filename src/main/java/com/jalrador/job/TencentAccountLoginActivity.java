/*
 * Runs a QQ or WeChat sign-in on a blank black screen, chosen by the login_type intent extra, and
 * stores the third-party id and type in a private preferences file. QQ mode logs in through the
 * Tencent SDK, and the outcome reaches BaseUiListener only through onActivityResult. WeChat mode
 * sends an authorization request and finishes at once. The WeChat result mode receives a JSON
 * user-info string in an extra, saves its openid and then closes.
 */
package com.jalrador.job;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.person.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentAccountLoginActivity extends Activity implements RCaaaMessageListener {
	public static final String TAG = "TencentAccountLoginActivity";
	
	public static final String STR_LOGIN_TYPE_KEY = "login_type";
	public static final int STR_LOGIN_TYPE_QQ = 0;
	public static final int STR_LOGIN_TYPE_WECHAT = 1;
	/**
	 * Mode for being launched with WeChat user info rather than starting a login.
	 */
	public static final int STR_LOGIN_TYPE_WECHAT_RESULT = 100;
	
	public static final String STR_INTENT_EXTRA_USER_INFO_KEY = "user_info";
	
	public static final String STR_LOGIN_RESULT_KEY = "login_result";
	public static final int STR_LOGIN_RESULT_ERR_OK = 0;
	public static final int STR_LOGIN_RESULT_ERR_USER_CANCEL = 1;
	public static final int STR_LOGIN_RESULT_ERR_AUTH_DENIED = 2;
	
	/**
	 * Preferences file and keys written by saveData; only one id and type pair is kept, so each
	 * login overwrites the last.
	 */
	public static final String STR_SAVE_DATA_STORE_NAME = "thirdparty_info";
	public static final String STR_SAVE_DATA_THIRD_ID_NAME = "thirdpartyId";
	public static final String STR_SAVE_DATA_THIRD_TYPE_NAME = "thirdpartyType";
	
	@SuppressLint("InflateParams")
	private Tencent mTencent;
	private BaseUiListener loginListener;
	private JSONObject user_info;
	
	private int mType = STR_LOGIN_TYPE_QQ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		setContentView(layout);

		Intent mIntent = getIntent();
		// A missing extra means QQ; an unknown value starts nothing and leaves the black screen
		// open.
		mType = mIntent.getIntExtra(STR_LOGIN_TYPE_KEY, STR_LOGIN_TYPE_QQ);
		
		if (mType == STR_LOGIN_TYPE_QQ){
			qqLogin();
		} else if (mType == STR_LOGIN_TYPE_WECHAT){
			wechatLogin();
		} else if (mType == STR_LOGIN_TYPE_WECHAT_RESULT){
			String info = mIntent.getStringExtra(STR_INTENT_EXTRA_USER_INFO_KEY);
			
			try {
				user_info = new JSONObject(info);
				
				// WeChat is saved as type 1 with the openid field; a parse failure or a missing
				// openid skips the save, but the screen still closes.
				saveData(STR_LOGIN_TYPE_WECHAT, user_info.getString("openid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// returnResult only logs and finishes.
			returnResult();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void wechatLogin(){
		 IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		 wxapi.registerApp("YOUR_WECHAT_APP_ID");

			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// Request fields passed to WeChat's authorization call, which then asks for the
			// "snsapi_userinfo" scope.
			req.state = "wechat_sdk_demo_test";
			wxapi.sendReq(req);
			
			// Finishes right after sending, so nothing in this instance waits for WeChat's answer.
			finish();
	}
	
	private void qqLogin(){
		  mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);  
		  loginListener = new BaseUiListener();  
		  // Asks for the "all" scope; the outcome reaches loginListener once onActivityResult
		  // forwards it to the SDK.
		  mTencent.login(this, "all", loginListener); 
	}
	
	private class BaseUiListener implements IUiListener {
        @Override  
        public void onComplete(Object response) {
            // Token and openid are set on mTencent first, because saveData then reads getOpenId
            // from it.
            initOpenidAndToken((JSONObject)response); 
            
            saveData(STR_LOGIN_TYPE_QQ, mTencent.getOpenId());

    		Toast.makeText(TencentAccountLoginActivity.this, R.string.errcode_success, Toast.LENGTH_LONG).show();
    		
    		finish();
        }  
        @Override  
        public void onError(UiError e) { 
        	Toast.makeText(TencentAccountLoginActivity.this, e.toString(), Toast.LENGTH_LONG).show();
    		
    		finish();
        }
        
        @Override  
        public void onCancel() {
        	Toast.makeText(TencentAccountLoginActivity.this, R.string.errcode_cancel, Toast.LENGTH_LONG).show();
    	    
    	    finish();
        }
    }
	
    private void initOpenidAndToken(JSONObject jsonObject) {  
        try {  
            String token = jsonObject.getString("access_token");  
            String expires = jsonObject.getString("expires_in");  
            String openId = jsonObject.getString("openid");  
            // Applied only when all three values are non-empty; a missing key throws, the catch
            // swallows it, and mTencent keeps its earlier token and id.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)  
                    && !TextUtils.isEmpty(openId)) {  
                mTencent.setAccessToken(token, expires);  
                mTencent.setOpenId(openId);  
            }  
        } catch(Exception e) {  
        }  
    }
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);  
        
        // QQ login and app bar request codes
        if (requestCode == 11101 ||  
            requestCode == 10102) {  
        	// Hands the result to the SDK, which calls loginListener; without this, none of the QQ
        	// callbacks run.
        	Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);  
        }
    }
    
    private void saveData(int type, String id){
		SharedPreferences.Editor editor = getSharedPreferences(STR_SAVE_DATA_STORE_NAME, MODE_PRIVATE).edit();

		editor.putString(STR_SAVE_DATA_THIRD_ID_NAME, id);
		editor.putInt(STR_SAVE_DATA_THIRD_TYPE_NAME, type);

		// commit writes synchronously, so the id is stored before the activity finishes.
		editor.commit();
		}
	
	@Override
	public int onRCaaaMessageEvent(RCaaaMessageListener.RCAAA_CB_TYPE type, int result, int arg, Object data) {
		// Any event type with a success code closes the screen; other results are ignored.
		if (result == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue()) {
				returnResult();
		}
		
		return 0;
	}
	
	private void returnResult(){
		RCaaaLog.d(TAG, "==returnResult==");
		
		finish();
	}
}
