/*
 * Stand-in for the WeChat SDK's event handler (a sign-in and sharing service that is not rebuilt
 * here).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
