/*
 * Holds one shared, process-wide static slot for a company detail.
 */
package com.jalrador.job.engine.data;

/**
 * 招聘端的企业信息；companyDetail 缓存当前企业，注销时清空
 */
public class RCaaaCompanyDetail {
	public static RCaaaCompanyDetail companyDetail;
}
