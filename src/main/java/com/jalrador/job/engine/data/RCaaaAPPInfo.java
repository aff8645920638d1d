/*
 * Immutable holder of the app's download url and version, plus the config file's url and version,
 * all set once in the constructor and only read afterwards.
 */
package com.jalrador.job.engine.data;

/**
 * 服务器上的应用版本和配置文件信息
 */
public class RCaaaAPPInfo {
	private final String url;
	private final String versionNo;
	private final String configUrl;
	private final String configVersionNo;

	public RCaaaAPPInfo(String url, String versionNo, String configUrl, String configVersionNo) {
		this.url = url;
		this.versionNo = versionNo;
		this.configUrl = configUrl;
		this.configVersionNo = configVersionNo;
	}

	public String getUrl() {
		return url;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public String getConfigUrl() {
		return configUrl;
	}

	public String getConfigVersionNo() {
		return configVersionNo;
	}
}
