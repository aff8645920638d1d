/*
 * Sends user-info commands for the name, a refresh and the notification settings. On a successful
 * refresh it writes the returned user into the session, so every reader of RCaaaOperateSession
 * sees it, and then hands the reply to the base class.
 */
package com.jalrador.job.engine;

import android.content.Context;

import com.jalrador.job.engine.data.RCaaaUser;
import com.jalrador.job.engine.data.RCaaaUserConfig;
import com.jalrador.job.util.RCaaaType;

import java.util.HashMap;

/**
 * 用户信息：姓名、刷新用户信息、消息提醒设置
 */
public class RCaaaOperateUserInfo extends RCaaaOperateBase {

	public RCaaaOperateUserInfo(Context context) {
		super(context);
	}

	// A refreshed user replaces the session's copy whether or not a listener is set.
	@Override
	protected void onReply(RCaaaMessageListener.RCAAA_CB_TYPE type, int result, int arg, Object data) {
		if (type == RCaaaMessageListener.RCAAA_CB_TYPE.RCAAA_CB_USER_GET_INFO && isSuccess(result)) {
			RCaaaOperateSession.getInstance(context).setUserInfo((RCaaaUser) data);
		}
		// Runs after the session update, so listeners already see the new user.
		super.onReply(type, result, arg, data);
	}

	public RCaaaType.RCAAA_RETURN_CODE requestSetUserName(int uid, String userName) {
		HashMap<String, Object> hashMap = params(uid);
		hashMap.put("userName", userName);
		return send(RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_USER_SET_NAME, hashMap);
	}

	public RCaaaType.RCAAA_RETURN_CODE requestRefreshUserInfo() {
		// Refreshes whichever user the session holds; before login that is user id 0.
		return send(RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_USER_GET_INFO,
				params(RCaaaOperateSession.getInstance(context).getUserInfo().getUserId()));
	}

	public RCaaaType.RCAAA_RETURN_CODE requestGetUserConfig(int uid) {
		return send(RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_USER_GET_CONFIG, params(uid));
	}

	public RCaaaType.RCAAA_RETURN_CODE requestSetUserConfig(RCaaaUserConfig config) {
		HashMap<String, Object> hashMap = params(config.getUserId());
		// The whole config object goes under the "jsonObj" key.
		hashMap.put("jsonObj", config);
		return send(RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_USER_SET_CONFIG, hashMap);
	}
}
