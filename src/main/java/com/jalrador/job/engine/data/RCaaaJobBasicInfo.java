/*
 * Gives the position id and company id of a job.
 */
package com.jalrador.job.engine.data;

/**
 * 职位的基本标识
 */
public interface RCaaaJobBasicInfo {
	long getPositionId();

	long getCompanyId();
}
