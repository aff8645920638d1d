/*
 * Immutable implementation of RCaaaJobBasicInfo that also carries the position and company names.
 * RCaaaJobApply copies it, and SearchPosModel sends it with attention, ignore and apply requests.
 */
package com.jalrador.job.engine.impl;

import com.jalrador.job.engine.data.RCaaaJobBasicInfo;

/**
 * 职位基本信息；发送时以字段名为键转成 JSON
 */
public class RCaaaJobBasicInfoImpl implements RCaaaJobBasicInfo {
	private final long positionId;
	private final String posName;
	private final long companyId;
	private final String companyName;

	public RCaaaJobBasicInfoImpl(long positionId, String posName, long companyId, String companyName) {
		this.positionId = positionId;
		this.posName = posName;
		this.companyId = companyId;
		this.companyName = companyName;
	}

	@Override
	public long getPositionId() {
		return positionId;
	}

	public String getPosName() {
		return posName;
	}

	@Override
	public long getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}
}
