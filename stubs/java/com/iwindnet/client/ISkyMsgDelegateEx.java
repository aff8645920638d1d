/*
 * Stand-in for the messaging client library's reply delegate, which cannot be had here.
 */
package com.iwindnet.client;

import com.iwindnet.message.SkyMessage;

public interface ISkyMsgDelegateEx {
	void onSkyMessageReceive(SkyMessage message);

	/**
	 * connectionId is the command id of the request that failed.
	 */
	void onSkyError(int connectionId, int errorType);
}
