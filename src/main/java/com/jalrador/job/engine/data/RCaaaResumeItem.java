/*
 * Immutable name, language and link of one resume, set once in the constructor.
 */
package com.jalrador.job.engine.data;

/**
 * 第三方网站账号下的一份简历
 */
public class RCaaaResumeItem {
	private final String name;
	private final String language;
	private final String linkUrl;

	public RCaaaResumeItem(String name, String language, String linkUrl) {
		this.name = name;
		this.language = language;
		this.linkUrl = linkUrl;
	}

	public String getName() {
		return name;
	}

	public String getLanguage() {
		return language;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
