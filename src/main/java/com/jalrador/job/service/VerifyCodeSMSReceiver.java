/*
 * Scans each part of an incoming SMS broadcast for the first run of four to six digits and hands
 * it to the login screen. The receiving context is cast to LoginVerifyActivity, which holds when
 * that activity registered the receiver.
 */
package com.jalrador.job.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.jalrador.job.LoginVerifyActivity;
import com.jalrador.job.util.RCaaaLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 接收验证码短信，把短信中的验证码填入登录页面。由 LoginVerifyActivity 注册。
 */
public class VerifyCodeSMSReceiver extends BroadcastReceiver {
	private static final String TAG = "@@@VerifyCodeSMSReceiver";
	private static final Pattern CODE = Pattern.compile("\\d{4,6}");

	@Override
	public void onReceive(Context context, Intent intent) {
		RCaaaLog.d(TAG, "==onReceive==");
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			Matcher m = CODE.matcher(sms.getMessageBody());
			// find takes the first match, and greedily, so "1234567" yields "123456"; the first
			// message with a match ends the loop.
			if (m.find()) {
				((LoginVerifyActivity) context).autoSetVerifyCodeBySmsReceiver(m.group());
				return;
			}
		}
	}
}
