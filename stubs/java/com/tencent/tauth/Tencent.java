/*
 * Stand-in for the QQ sign-in SDK (a sign-in service that is not rebuilt here). login() asks for
 * the sign-in with request code 11101 through an intent that nothing real answers; the result
 * intent that comes back carries the sign-in's JSON under EXTRA_RESPONSE, which
 * onActivityResultData hands to the listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	public static final int REQUEST_LOGIN = 11101;
	public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
	public static final String EXTRA_RESPONSE = "key_response";

	private final String appId;
	private String openId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, android.content.Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putExtra("appid", appId);
		intent.putExtra("scope", scope);
		try {
			activity.startActivityForResult(intent, REQUEST_LOGIN);
			return 0;
		} catch (RuntimeException e) {
			listener.onError(new UiError(-1, "no QQ sign-in here", e.toString()));
			return -1;
		}
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (listener == null) {
			return false;
		}
		String response = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
		if (resultCode != Activity.RESULT_OK || response == null) {
			listener.onCancel();
			return true;
		}
		try {
			listener.onComplete(new JSONObject(response));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, "bad response", response));
		}
		return true;
	}

	/** Nothing here reads the token back. */
	public void setAccessToken(String token, String expiresIn) {
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
