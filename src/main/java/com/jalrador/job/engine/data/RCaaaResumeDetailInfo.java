/*
 * Resume details read from a JSON object, with a static slot for the shared current resume.
 */
package com.jalrador.job.engine.data;

import org.json.JSONObject;

/**
 * 个人简历信息；resumeDetailInfo 缓存当前用户的简历
 */
public class RCaaaResumeDetailInfo {
	public static RCaaaResumeDetailInfo resumeDetailInfo;

	private final long resumeId;
	private final String name;
	private final String language;
	private final String experience;

	/**
	 * optLong and optString give 0 and an empty string for a missing key, so a partial object
	 * still builds.
	 */
	public RCaaaResumeDetailInfo(JSONObject json) {
		resumeId = json.optLong("resumeId");
		name = json.optString("name");
		language = json.optString("language");
		experience = json.optString("experience");
	}

	public long getResumeId() {
		return resumeId;
	}

	public String getName() {
		return name;
	}

	public String getLanguage() {
		return language;
	}

	public String getExperience() {
		return experience;
	}
}
