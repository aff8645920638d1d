/*
 * Sends the app-info request for a user id. The reply comes back through the listener set on the
 * base class.
 */
package com.jalrador.job.engine;

import android.content.Context;

import com.jalrador.job.util.RCaaaType;

/**
 * 系统配置：应用版本和配置文件信息
 */
public class RCaaaOperateConfig extends RCaaaOperateBase {

	public RCaaaOperateConfig(Context context) {
		super(context);
	}

	public RCaaaType.RCAAA_RETURN_CODE requestGetAPPInfo(int uid) {
		return send(RCaaaType.RCAAA_COMMAND_ID.RCAAA_COMMAND_SYSTEM_GET_APP_INFO, params(uid));
	}
}
