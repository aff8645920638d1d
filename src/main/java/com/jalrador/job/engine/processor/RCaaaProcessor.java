package com.jalrador.job.engine.processor;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The login credentials sent with every login, kept in "Storage_Profile": the third-party open
 * id and the MD5 of the verification code.
 */
public class RCaaaProcessor {
	private static RCaaaProcessor instance;
	private final Context context;

	private RCaaaProcessor(Context context) {
		this.context = context;
	}

	public static synchronized RCaaaProcessor getInstance(Context context) {
		if (instance == null) {
			instance = new RCaaaProcessor(context.getApplicationContext());
		}
		return instance;
	}

	private SharedPreferences profile() {
		return context.getSharedPreferences("Storage_Profile", Context.MODE_PRIVATE);
	}

	public void setThirdpartyId(String thirdpartyId) {
		profile().edit().putString("thirdpartyId", thirdpartyId).commit();
	}

	public String getThirdpartyId() {
		return profile().getString("thirdpartyId", null);
	}

	/**
	 * Keeps the MD5 of the code, never the code; null clears it.
	 */
	public void setVerifyCode(String verifyCode) {
		profile().edit().putString("VerifyCodeMD5", verifyCode == null ? null : md5(verifyCode)).commit();
	}

	public String getVerifyCodeMD5() {
		return profile().getString("VerifyCodeMD5", null);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
