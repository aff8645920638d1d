/*
 * Job basics copied from another job, plus the resume to apply with.
 */
package com.jalrador.job.engine.impl;

/**
 * 用某份简历申请一个职位
 */
public class RCaaaJobApply extends RCaaaJobBasicInfoImpl {
	/**
	 * Stays 0 until setResumeId is called.
	 */
	private long resumeId;

	public RCaaaJobApply(RCaaaJobBasicInfoImpl job) {
		super(job.getPositionId(), job.getPosName(), job.getCompanyId(), job.getCompanyName());
	}

	public void setResumeId(long resumeId) {
		this.resumeId = resumeId;
	}
}
