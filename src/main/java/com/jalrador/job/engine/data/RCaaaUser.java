/*
 * User record kept by the session; the no-argument form is the empty user.
 */
package com.jalrador.job.engine.data;

/**
 * 登录用户；未登录时为 userId 0 的空用户
 */
public class RCaaaUser {
	private int userId;
	/**
	 * Empty strings rather than null, so the empty user's name and phone can be shown or compared
	 * without null checks.
	 */
	private String userName = "";
	private String phone = "";
	private long resumeId;
	private int userType;

	public RCaaaUser() {
	}

	public RCaaaUser(int userId, String userName, String phone, long resumeId, int userType) {
		this.userId = userId;
		this.userName = userName;
		this.phone = phone;
		this.resumeId = resumeId;
		this.userType = userType;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	public long getResumeId() {
		return resumeId;
	}

	/**
	 * resumeId is the only field that can change after construction.
	 */
	public void setResumeId(long resumeId) {
		this.resumeId = resumeId;
	}

	public int getUserType() {
		return userType;
	}
}
