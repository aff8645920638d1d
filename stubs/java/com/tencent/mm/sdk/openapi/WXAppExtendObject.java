/*
 * Stand-in for the WeChat SDK's app message object (a sharing service that is not rebuilt here).
 */
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
