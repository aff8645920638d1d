/*
 * Stand-in for the WeChat SDK's "show this message" request (a sharing service that is not
 * rebuilt here).
 */
package com.tencent.mm.sdk.openapi;

public class ShowMessageFromWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
	}
}
