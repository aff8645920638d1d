/*
 * Bridges parameter maps and the SkyClient transport. requestMessage serialises a map into a UTF-8
 * JSON body under the command's number and returns SUCCESS or NETWORK_ERROR from the send's
 * boolean result. Replies and connection errors arrive later through the delegate, which calls
 * receiveMessage or skyError to post them to the caller's Handler. toJson converts values
 * recursively, and toData builds typed objects for the reply kinds it knows.
 */
package com.jalrador.job.engine;

import android.content.Context;
import android.os.Handler;

import com.iwindnet.client.ISkyMsgDelegateEx;
import com.iwindnet.client.SkyClient;
import com.iwindnet.message.SkyMessage;
import com.jalrador.job.engine.data.RCaaaAPPInfo;
import com.jalrador.job.engine.data.RCaaaResumeDetailInfo;
import com.jalrador.job.engine.data.RCaaaUser;
import com.jalrador.job.engine.data.RCaaaUserConfig;
import com.jalrador.job.engine.processor.RCaaaVerificationCodeResponse;
import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Turns requests into messages for the server and replies into handler messages:
 * what = callback type value, arg1 = result code, obj = the reply's data object.
 */
public class RCaaaMessageUtil {
	private static final String TAG = "@@@RCaaaMessageUtil";

	public static RCaaaType.RCAAA_RETURN_CODE requestMessage(Context context, RCaaaType.RCAAA_COMMAND_ID command,
			Map<String, Object> params, ISkyMsgDelegateEx delegate) {
		JSONObject body = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// A JSONException from any value aborts the whole request with PARAM_ERROR before
				// anything is sent.
				body.put(entry.getKey(), toJson(entry.getValue()));
			}
		} catch (JSONException e) {
			RCaaaLog.e(TAG, "requestMessage %s: %s", command, e);
			return RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_PARAM_ERROR;
		}
		RCaaaOperateSession session = RCaaaOperateSession.getInstance(context);
		// The command's number becomes the message's command id; receiveMessage later posts the
		// reply under its command id as the message's what.
		SkyMessage message = new SkyMessage(command.getValue(), body.toString().getBytes(StandardCharsets.UTF_8));
		RCaaaLog.d(TAG, "requestMessage %s to %s:%d", command, session.getIPAddress(), session.getPort());
		return SkyClient.send(session.getIPAddress(), session.getPort(), message, delegate)
				? RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS
				: RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_NETWORK_ERROR;
	}

	/**
	 * Numbers, text and JSON go as they are; any other object (the job, apply, complaint and
	 * contact data) as a JSON object of its fields, its superclasses' fields included.
	 */
	static Object toJson(Object value) throws JSONException {
		if (value == null) {
			// Null becomes JSONObject.NULL, so the key stays in the body with a JSON null instead
			// of being dropped.
			return JSONObject.NULL;
		}
		if (value instanceof Number || value instanceof String || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray) {
			return value;
		}
		JSONObject obj = new JSONObject();
		// The walk goes from the runtime class up to, but not including, Object. If a subclass and
		// a superclass declare the same field name, the superclass value is written later and
		// replaces the subclass value.
		for (Class<?> c = value.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static fields and compiler-generated ones, such as an inner class's reference to
				// its outer instance, are left out.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				// Needed so private fields can be read.
				field.setAccessible(true);
				try {
					// Each field value passes through toJson again, so nested objects become
					// nested JSON objects.
					obj.put(field.getName(), toJson(field.get(value)));
				} catch (IllegalAccessException e) {
					// Rewrapped so callers deal with a single exception type.
					throw new JSONException(e.toString());
				}
			}
		}
		return obj;
	}

	public static void receiveMessage(SkyMessage message, Handler handler) {
		// Without a handler the reply is dropped.
		if (handler == null) {
			return;
		}
		int code;
		Object data = null;
		try {
			JSONObject reply = new JSONObject(new String(message.getBody(), StandardCharsets.UTF_8));
			// A body that is not JSON, a missing or non-integer code, or a required field missing
			// in toData all end as FAILED with null data.
			code = reply.getInt("code");
			data = toData(message.getCommandId(), reply.opt("data"));
		} catch (JSONException e) {
			RCaaaLog.e(TAG, "receiveMessage %d: %s", message.getCommandId(), e);
			code = RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_FAILED.getValue();
		}
		// arg2 is 0 for replies; skyError uses it for the error type.
		handler.obtainMessage(message.getCommandId(), code, 0, data).sendToTarget();
	}

	/**
	 * A connection failure reaches the same listener as a reply would, with the network error code.
	 */
	public static void skyError(Handler handler, int connectionId, int errorType) {
		RCaaaLog.e(TAG, "skyError command %d, error %d", connectionId, errorType);
		if (handler != null) {
			// connectionId takes the place a reply's command id has, and errorType goes in arg2
			// with null data.
			handler.obtainMessage(connectionId, RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_NETWORK_ERROR.getValue(),
					errorType, null).sendToTarget();
		}
	}

	// Replies the screens read as objects; the others stay JSON.
	private static Object toData(int commandId, Object data) throws JSONException {
		// Non-object data, such as an array, a plain value or null when "data" is absent, passes
		// through unchanged.
		if (!(data instanceof JSONObject)) {
			return data;
		}
		JSONObject json = (JSONObject) data;
		// Only the types listed here become typed objects; every other callback type gets the raw
		// JSONObject.
		switch (RCaaaMessageListener.RCAAA_CB_TYPE.valueOf(commandId)) {
			case RCAAA_CB_REQUEST_VERIFY_CODE:
				// getString throws when verifyCode is missing, and receiveMessage turns that into
				// FAILED.
				return new RCaaaVerificationCodeResponse(json.getString("verifyCode"));
			case RCAAA_CB_SYSTEM_GET_APP_INFO:
				return new RCaaaAPPInfo(json.optString("url"), json.optString("versionNo"),
						json.optString("configUrl"), json.optString("configVersionNo"));
			case RCAAA_CB_USER_LOGIN:
			case RCAAA_CB_USER_GET_INFO:
				// userId and userType are required. Name and phone default to "", and the résumé
				// id defaults to 0.
				return new RCaaaUser(json.getInt("userId"), json.optString("userName"), json.optString("phone"),
						json.optLong("resumeId"), json.getInt("userType"));
			case RCAAA_CB_USER_GET_CONFIG:
				// Only userId is required; each missing flag defaults to 0.
				return new RCaaaUserConfig(json.getInt("userId"), json.optInt("messageFlag"),
						json.optInt("voiceFlag"), json.optInt("vibrationFlag"));
			case RCAAA_CB_RESUME_GET_PERSON_INFO:
				return new RCaaaResumeDetailInfo(json);
			default:
				return json;
		}
	}
}
