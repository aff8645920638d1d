/*
 * Holds the one login session of the process and routes the session's server replies. A login
 * request puts the phone or open id together with the credentials that RCaaaProcessor has stored,
 * and sends them. When a successful login reply comes back, onReply keeps its RCaaaUser as the
 * current user and then passes the reply to every registered listener. Other classes read the user
 * through getUserInfo, and RCaaaOperateUserInfo replaces it after a refresh.
 */
package com.jalrador.job.engine;

import android.content.Context;

import com.jalrador.job.engine.data.RCaaaUser;
import com.jalrador.job.engine.processor.RCaaaProcessor;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;
import com.jalrador.person.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The login session, one per process: the server address, the logged-in user and the listeners
 * that get the session's replies.
 */
public class RCaaaOperateSession extends RCaaaOperateBase {
	private static final String TAG = "@@@RCaaaOperateSession";
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static RCaaaOperateSession instance;

	/**
	 * Listeners get every reply in the order they were added; a listener added twice is kept once.
	 */
	private final List<RCaaaMessageListener> listeners = new ArrayList<RCaaaMessageListener>();
	/**
	 * Starts as the empty user with id 0, and sessionClose resets it to one.
	 */
	private RCaaaUser user = new RCaaaUser();
	private String ipAddress;
	private int port;
	private boolean isSendVerifyCode = true;

	/**
	 * The server address and port come from app resources; setIPAddress can replace them
	 * afterwards for this process.
	 */
	private RCaaaOperateSession(Context context) {
		super(context);
		ipAddress = context.getString(R.string.server_address);
		port = context.getResources().getInteger(R.integer.server_port);
	}

	public static synchronized RCaaaOperateSession getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so the singleton does not
			// hold on to an Activity.
			instance = new RCaaaOperateSession(context.getApplicationContext());
		}
		return instance;
	}

	public void addRCaaaSessionListener(RCaaaMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeRCaaaSessionListener(RCaaaMessageListener listener) {
		listeners.remove(listener);
	}

	// A listener may remove itself while it is called, so a copy is walked.
	@Override
	protected void onReply(RCaaaMessageListener.RCAAA_CB_TYPE type, int result, int arg, Object data) {
		// Only a successful login reply changes the user; failures and other reply types are only
		// passed on.
		if (type == RCaaaMessageListener.RCAAA_CB_TYPE.RCAAA_CB_USER_LOGIN && isSuccess(result)) {
			user = (RCaaaUser) data;
			RCaaaLog.i(TAG, "login as user %d", user.getUserId());
		}
		for (RCaaaMessageListener listener : new ArrayList<RCaaaMessageListener>(listeners)) {
			listener.onRCaaaMessageEvent(type, result, arg, data);
		}
	}

	public RCaaaType.RCAAA_RETURN_CODE requestVerificationCode(String phone, RCaaaType.RCAAA_USER_TYPE userType) {
		// User id 0 is given, the same id the empty user has before anyone logs in.
		HashMap<String, Object> hashMap = params(0);
		hashMap.put("phone", phone);
		hashMap.put("userType", userType.getValue());
		// True unless setIsSendVerifyCode has changed it.
		hashMap.put("isSend", isSendVerifyCode);
		return send(RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_REQUEST_VERIFY_CODE, hashMap);
	}

	public RCaaaType.RCAAA_RETURN_CODE requestLoginWithRegister(String phone, String verifyCode, RCaaaType.RCAAA_USER_TYPE userType) {
		RCaaaProcessor processor = RCaaaProcessor.getInstance(context);
		// The MD5 of the code is stored before login reads it back from the processor, so this
		// call must come first.
		processor.setVerifyCode(verifyCode);
		HashMap<String, Object> hashMap = params(0);
		hashMap.put("phone", phone);
		hashMap.put("userType", userType.getValue());
		return login(processor, hashMap);
	}

	public RCaaaType.RCAAA_RETURN_CODE requestLoginWithOpenId(String openId, int thirdType, RCaaaType.RCAAA_USER_TYPE userType) {
		RCaaaProcessor processor = RCaaaProcessor.getInstance(context);
		// Stored before login reads it back from the processor, so this call must come first.
		processor.setThirdpartyId(openId);
		HashMap<String, Object> hashMap = params(0);
		hashMap.put("openId", openId);
		hashMap.put("thirdType", thirdType);
		hashMap.put("userType", userType.getValue());
		return login(processor, hashMap);
	}

	private RCaaaType.RCAAA_RETURN_CODE login(RCaaaProcessor processor, HashMap<String, Object> hashMap) {
		// Both stored credentials go with every login, so a value left by an earlier login of the
		// other kind is sent too; either may be null if it was never stored.
		hashMap.put("verifyCodeMD5", processor.getVerifyCodeMD5());
		hashMap.put("thirdpartyId", processor.getThirdpartyId());
		return send(RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_USER_LOGIN, hashMap);
	}

	/**
	 * Logs out at the server and forgets the user.
	 */
	public void sessionClose() {
		// The logout carries the current user's id, so it must be sent before the user is reset;
		// with no login the id is 0.
		send(RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_USER_LOGOUT, params(user.getUserId()));
		user = new RCaaaUser();
	}

	public RCaaaUser getUserInfo() {
		return user;
	}

	/**
	 * Package-private: RCaaaOperateUserInfo uses it to put in a refreshed user.
	 */
	void setUserInfo(RCaaaUser user) {
		this.user = user;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Changes only the in-memory address; the resource values are read again only when the session
	 * is built, which getInstance does once.
	 */
	public void setIPAddress(String ip, int port) {
		this.ipAddress = ip;
		this.port = port;
	}

	public boolean isOfficialVersion() {
		return context.getResources().getBoolean(R.bool.official_version);
	}

	public void setIsSendVerifyCode(boolean isSend) {
		this.isSendVerifyCode = isSend;
	}
}
