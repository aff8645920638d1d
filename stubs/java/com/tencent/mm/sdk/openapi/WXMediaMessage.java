/*
 * Stand-in for the WeChat SDK's media message (a sharing service that is not rebuilt here).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
}
