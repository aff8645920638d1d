package com.jalrador.job.engine;

import com.jalrador.job.util.RCaaaUtils;

/**
 * 下载第三方网站上的简历网页
 */
public class RCaaaOperateFetchResume {
	private static RCaaaOperateFetchResume instance;

	public static synchronized RCaaaOperateFetchResume getInstance() {
		if (instance == null) {
			instance = new RCaaaOperateFetchResume();
		}
		return instance;
	}

	/**
	 * Reads the page at url into buf, the rest of buf left as zeros. Returns 0 when the whole page
	 * is in buf, -1 when it cannot be fetched, -2 when it is larger than len bytes.
	 */
	public int getResumeHtml(String url, byte[] buf, Integer len) {
		byte[] page = RCaaaUtils.httpGet(url);
		if (page == null) {
			return -1;
		}
		if (page.length > len) {
			return -2;
		}
		System.arraycopy(page, 0, buf, 0, page.length);
		return 0;
	}

	/**
	 * 下载结束后调用；每次下载自己关闭连接，没有要停止的
	 */
	public void unInit() {
	}
}
