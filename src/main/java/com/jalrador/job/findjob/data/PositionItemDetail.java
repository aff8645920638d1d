/*
 * Full job detail: the base fields from the same JSON object, plus the description, address and
 * company text, each an empty string when its key is missing.
 */
package com.jalrador.job.findjob.data;

import org.json.JSONObject;

/**
 * 职位详情：职位信息加上职位描述、地址和公司介绍
 */
public class PositionItemDetail extends PosResultItem {
	private static final long serialVersionUID = 1L;

	private final String description;
	private final String address;
	private final String companyDesc;

	public PositionItemDetail(JSONObject json) {
		super(json);
		description = json.optString("description");
		address = json.optString("address");
		companyDesc = json.optString("companyDesc");
	}

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}

	public String getCompanyDesc() {
		return companyDesc;
	}
}
