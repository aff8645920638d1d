/*
 * Base for request classes. Subclasses build a map with params and call send. The shared delegate
 * feeds replies and errors through RCaaaMessageUtil into handler. handleMessage turns what back
 * into a callback type and calls onReply, which subclasses may override to update state before the
 * listener is told.
 */
package com.jalrador.job.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iwindnet.client.ISkyMsgDelegateEx;
import com.iwindnet.message.SkyMessage;
import com.jalrador.job.util.RCaaaType;

import java.util.HashMap;

/**
 * Common part of the operate classes: sends requests and hands every reply, on the looper of the
 * constructing thread (or the main one), to onReply and from there to the listener.
 */
abstract class RCaaaOperateBase {
	protected final Context context;
	protected final Handler handler;
	/**
	 * Read when the reply arrives, so a listener set after sending still gets it; a null listener
	 * drops it.
	 */
	protected RCaaaMessageListener messageListener;

	protected RCaaaOperateBase(Context context) {
		this.context = context;
		// On a thread without a looper, replies are delivered on the main thread.
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		handler = new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				onReply(RCaaaMessageListener.RCAAA_CB_TYPE.valueOf(msg.what), msg.arg1, msg.arg2, msg.obj);
			}
		};
	}

	public void setOnRCaaaMessageListener(RCaaaMessageListener listener) {
		this.messageListener = listener;
	}

	protected void onReply(RCaaaMessageListener.RCAAA_CB_TYPE type, int result, int arg, Object data) {
		if (messageListener != null) {
			messageListener.onRCaaaMessageEvent(type, result, arg, data);
		}
	}

	protected static boolean isSuccess(int result) {
		return result == RCaaaType.RCAAA_RETURN_CODE.RCAAA_RETURN_CODE_SUCCESS.getValue();
	}

	/**
	 * Every request map starts with the user id under "uid".
	 */
	protected static HashMap<String, Object> params(int uid) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("uid", uid);
		return hashMap;
	}

	protected RCaaaType.RCAAA_RETURN_CODE send(RCaaaType.RCAAA_COMMAND_ID command, HashMap<String, Object> hashMap) {
		return RCaaaMessageUtil.requestMessage(context, command, hashMap, delegate);
	}

	/**
	 * One delegate per instance, so replies to every request this object sends come back to its
	 * own handler.
	 */
	private final ISkyMsgDelegateEx delegate = new ISkyMsgDelegateEx() {
		@Override
		public void onSkyMessageReceive(SkyMessage message) {
			RCaaaMessageUtil.receiveMessage(message, handler);
		}

		@Override
		public void onSkyError(int connectionId, int errorType) {
			RCaaaMessageUtil.skyError(handler, connectionId, errorType);
		}
	};
}
