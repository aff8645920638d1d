/*
 * Immutable holder for one pushed system message: the command number, task type and task id are
 * fixed in the constructor and only read afterwards.
 */
package com.jalrador.im.msgdata;

/**
 * 系统推送消息：命令号、任务类型、任务id
 */
public class SysPushIMMsg {
	private final int mCommandId;
	private final int mTaskType;
	private final long mTaskId;

	public SysPushIMMsg(int commandId, int taskType, long taskId) {
		mCommandId = commandId;
		mTaskType = taskType;
		mTaskId = taskId;
	}

	public int getCommandId() {
		return mCommandId;
	}

	public int getTaskType() {
		return mTaskType;
	}

	public long getTaskId() {
		return mTaskId;
	}
}
