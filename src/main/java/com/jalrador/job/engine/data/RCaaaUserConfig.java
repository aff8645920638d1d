/*
 * Immutable notification settings for one user, read by AllIsModel and sent whole by
 * RCaaaOperateUserInfo.requestSetUserConfig.
 */
package com.jalrador.job.engine.data;

/**
 * 新消息提醒设置；每个标志 1 表示关闭
 */
public class RCaaaUserConfig {
	/**
	 * Also selects whose settings are saved, because requestSetUserConfig passes it to params.
	 */
	private final int userId;
	private final int messageFlag;
	private final int voiceFlag;
	private final int vibrationFlag;

	public RCaaaUserConfig(int userId, int messageFlag, int voiceFlag, int vibrationFlag) {
		this.userId = userId;
		this.messageFlag = messageFlag;
		this.voiceFlag = voiceFlag;
		this.vibrationFlag = vibrationFlag;
	}

	public int getUserId() {
		return userId;
	}

	public int getMessageFlag() {
		return messageFlag;
	}

	public int getVoiceFlag() {
		return voiceFlag;
	}

	public int getVibrationFlag() {
		return vibrationFlag;
	}
}
