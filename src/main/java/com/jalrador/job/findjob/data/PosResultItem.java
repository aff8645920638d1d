/*
 * One job from a result list, built from a JSON object or from ids alone. It is Serializable, so
 * it can travel in an Intent or Bundle, and subclasses add detail fields on top of the same JSON
 * parsing.
 */
package com.jalrador.job.findjob.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 职位搜索结果中的一项
 */
public class PosResultItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private long positionId;
	private String posName = "";
	private long companyId;
	private String companyName = "";
	private String cityName = "";
	private int salaryMin;
	private int salaryMax;
	private long publishDate;
	private int isAttention;
	private int isApplyJob;

	/**
	 * A position known only by its ids, such as one shared from WeChat.
	 */
	public PosResultItem(long positionId, long companyId) {
		// Names stay empty strings and numbers stay 0, so an id-only item can still be shown.
		this.positionId = positionId;
		this.companyId = companyId;
	}

	public PosResultItem(JSONObject json) {
		// The position id comes from the "id" key and the other fields from keys of their own
		// name; a missing key reads as 0 or an empty string.
		positionId = json.optLong("id");
		posName = json.optString("name");
		companyId = json.optLong("companyId");
		companyName = json.optString("companyName");
		cityName = json.optString("cityName");
		salaryMin = json.optInt("salaryMin");
		salaryMax = json.optInt("salaryMax");
		// PosResultListAdapter treats it as milliseconds and formats it through new Date.
		publishDate = json.optLong("publishDate");
		isAttention = json.optInt("isAttention");
		isApplyJob = json.optInt("isApplyJob");
	}

	public long getPositionId() {
		return positionId;
	}

	public String getPosName() {
		return posName;
	}

	public long getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCityName() {
		return cityName;
	}

	public int getSalaryMin() {
		return salaryMin;
	}

	public int getSalaryMax() {
		return salaryMax;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public int getIsAttention() {
		return isAttention;
	}

	public int getIsApplyJob() {
		return isApplyJob;
	}
}
