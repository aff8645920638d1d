package com.jalrador.job.engine;

import com.jalrador.job.util.RCaaaLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载第三方网站上的简历网页
 */
public class RCaaaOperateFetchResume {
	private static final String TAG = "@@@RCaaaOperateFetchResume";
	private static RCaaaOperateFetchResume instance;
	private volatile HttpURLConnection connection;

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
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			int total = 0;
			try (InputStream in = connection.getInputStream()) {
				int n;
				while (total < len && (n = in.read(buf, total, len - total)) > 0) {
					total += n;
				}
				if (total == len && in.read() >= 0) {
					return -2;
				}
			}
			return 0;
		} catch (Exception e) {
			RCaaaLog.e(TAG, "getResumeHtml %s failed: %s", url, e);
			return -1;
		} finally {
			unInit();
		}
	}

	/**
	 * 停止正在进行的下载
	 */
	public void unInit() {
		HttpURLConnection conn = connection;
		connection = null;
		if (conn != null) {
			conn.disconnect();
		}
	}
}
