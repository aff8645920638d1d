/*
 * Stand-in for the WeChat SDK's API factory (a sign-in and sharing service that is not rebuilt
 * here). sendReq hands a sign-in request to WeChat as an intent that nothing real answers;
 * handleIntent reads the intent WeChat sends back (the extras named below) and calls onReq or
 * onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static final String ACTION_SEND_AUTH = "com.tencent.mm.sdk.action.SEND_AUTH";
	public static final String EXTRA_COMMAND = "_wxapi_command_type";
	public static final int COMMAND_SENDAUTH = 1;
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_TOKEN = "_wxapi_sendauth_resp_token";
	public static final String EXTRA_EXT_INFO = "_wxappextendobject_extInfo";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private boolean registered;

			@Override
			public boolean registerApp(String id) {
				registered = appId.equals(id);
				return registered;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!registered || !(req instanceof SendAuth.Req)) {
					return false;
				}
				Intent intent = new Intent(ACTION_SEND_AUTH);
				intent.putExtra("appid", appId);
				intent.putExtra("scope", ((SendAuth.Req) req).scope);
				intent.putExtra("state", ((SendAuth.Req) req).state);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					return true;
				} catch (RuntimeException e) {
					return false;
				}
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				switch (intent == null ? 0 : intent.getIntExtra(EXTRA_COMMAND, 0)) {
					case COMMAND_SENDAUTH:
						SendAuth.Resp resp = new SendAuth.Resp();
						resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
						resp.token = intent.getStringExtra(EXTRA_TOKEN);
						handler.onResp(resp);
						return true;
					case COMMAND_SHOWMESSAGE_FROM_WX:
						WXAppExtendObject obj = new WXAppExtendObject();
						obj.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
						ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
						req.message = new WXMediaMessage();
						req.message.mediaObject = obj;
						handler.onReq(req);
						return true;
					default:
						return false;
				}
			}
		};
	}
}
