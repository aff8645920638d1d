/*
 * Process-wide model for notification settings. It owns one RCaaaOperateUserInfo registered with
 * itself as listener and keeps the last settings it saw. When a fetch succeeds it tells its model
 * listener with MESSAGE_NOTE_UPDATE.
 */
package com.jalrador.job.findjob.model;

import android.content.Context;

import com.jalrador.job.engine.RCaaaMessageListener;
import com.jalrador.job.engine.RCaaaOperateSession;
import com.jalrador.job.engine.RCaaaOperateUserInfo;
import com.jalrador.job.engine.data.RCaaaUserConfig;
import com.jalrador.job.util.RCaaaType;

/**
 * 新消息提醒设置的 model，每个进程一个
 */
public class AllIsModel extends AgentModel implements RCaaaMessageListener {
	private static AllIsModel instance;

	private final Context context;
	private final RCaaaOperateUserInfo operateUserInfo;
	/**
	 * Null until a fetch succeeds or setMessageModel is called.
	 */
	private RCaaaUserConfig messageConfig;

	private AllIsModel(Context context) {
		this.context = context;
		operateUserInfo = new RCaaaOperateUserInfo(context);
		operateUserInfo.setOnRCaaaMessageListener(this);
	}

	public static synchronized AllIsModel getInstance(Context context) {
		if (instance == null) {
			instance = new AllIsModel(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * With feedback true the settings are asked for again; MESSAGE_NOTE_UPDATE tells when they are
	 * here.
	 */
	public RCaaaUserConfig getMessageModel(boolean feedback) {
		if (feedback) {
			operateUserInfo.requestGetUserConfig(RCaaaOperateSession.getInstance(context).getUserInfo().getUserId());
		}
		return messageConfig;
	}

	public void setMessageModel(RCaaaUserConfig config) {
		// The cache is set before the request, so reads see the new value at once, whatever the
		// server replies.
		messageConfig = config;
		operateUserInfo.requestSetUserConfig(config);
	}

	@Override
	public int onRCaaaMessageEvent(RCAAA_CB_TYPE type, int result, int arg, Object data) {
		// Failed fetches and every other reply are ignored, so the listener hears nothing on
		// failure.
		if (type == RCAAA_CB_TYPE.RCAAA_CB_USER_GET_CONFIG
				&& result == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue()) {
			messageConfig = (RCaaaUserConfig) data;
			notifyModelListener(AgentModelEvt_Type.MESSAGE_NOTE_UPDATE, result, messageConfig);
		}
		return 0;
	}
}
