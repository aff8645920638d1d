/*
 * Collects the static helpers the app shares: toasts, one shared progress dialog, confirm dialogs,
 * phone checks, version and preference bookkeeping, and HTTP downloads. The toast and config
 * methods read RCAAA_CONTEXT. startProgressDialog and stopProgressDialog share one field, so at
 * most one progress dialog is tracked. downLoadCFile builds on httpGet and stores the version that
 * getLocalConfigVersion reads.
 */
package com.jalrador.job.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.jalrador.job.MainMenuActivity;
import com.jalrador.person.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具方法
 */
public class RCaaaUtils {
	private static final String TAG = "RCaaaUtils";

	/** 应用的 Context，由 RCaaaApplication 启动时设置 */
	public static Context RCAAA_CONTEXT;

	public static final String PREF_APP_VERSION = "app_version";
	public static final String KEY_VERSION_NAME = "versionName";
	public static final String KEY_IS_FINDJOB = "isFindjob";
	private static final String PREF_CONFIG = "config_file";
	private static final String CONFIG_FILE_NAME = "rcaaa_config.txt";

	/**
	 * Holds the dialog opened by startProgressDialog until stopProgressDialog clears it; being
	 * static, it is shared by every caller on any screen.
	 */
	private static ProgressDialog progressDialog;
	private static boolean isIMUI = false;

	public static void showCommonToast(int resId, int duration, boolean center) {
		showCommonToast(RCAAA_CONTEXT.getString(resId), duration, center);
	}

	public static void showCommonToast(String text, int duration, boolean center) {
		Toast toast = Toast.makeText(RCAAA_CONTEXT, text, duration);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/**
	 * 大陆手机号：1开头的11位数字
	 */
	public static boolean isPhoneNum(String phone) {
		// matches needs the whole string to fit, so "13800138000" passes while "+8613800138000" or
		// a number with spaces fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * msgId 0 shows the default waiting text.
	 */
	public static void startProgressDialog(Context context, int msgId) {
		// Closes any dialog that is still open first, so repeated calls do not leave an earlier
		// one on screen.
		stopProgressDialog();
		progressDialog = ProgressDialog.show(context, null,
				context.getString(msgId == 0 ? R.string.please_wait : msgId), true, true);
	}

	public static void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * Ids of 0 leave out the title and give the default button texts.
	 */
	public static AlertDialog startConfirmDialogWithTwoButton(Context context, int titleId, int msgId,
			int positiveId, int negativeId, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (titleId != 0) {
			builder.setTitle(titleId);
		}
		if (msgId != 0) {
			builder.setMessage(msgId);
		}
		builder.setPositiveButton(positiveId == 0 ? R.string.sure : positiveId, listener);
		// Both buttons share one listener, which tells them apart by its which argument, such as
		// DialogInterface.BUTTON_POSITIVE.
		builder.setNegativeButton(negativeId == 0 ? R.string.cancel : negativeId, listener);
		return builder.show();
	}

	public static String joinStrArray(String[] strs, String separator) {
		return TextUtils.join(separator, strs);
	}

	/**
	 * 进入招聘端主界面
	 */
	public static void startRecruit(Context context) {
		context.startActivity(new Intent(context, MainMenuActivity.class));
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Remembers that this version's onboarding was seen, and for which side.
	 */
	public static void saveAppVersionName(Context context, boolean isFindjob) {
		context.getSharedPreferences(PREF_APP_VERSION, Context.MODE_PRIVATE).edit()
				.putString(KEY_VERSION_NAME, getVersionName(context))
				.putBoolean(KEY_IS_FINDJOB, isFindjob)
				.commit();
	}

	/**
	 * 初始化未读消息数量；reset 为 true 时清零
	 */
	public static void initMessageCount(Context context, boolean reset) {
		SharedPreferences pref = context.getSharedPreferences("message_count", Context.MODE_PRIVATE);
		// Without reset, an existing count is kept and a missing one is created as 0.
		if (reset || !pref.contains("count")) {
			pref.edit().putInt("count", 0).commit();
		}
	}

	public static void printCurrTime(String where) {
		// Locale.US keeps the digits ASCII whatever the device language; the output is two-digit
		// hours, minutes and seconds plus three-digit milliseconds.
		RCaaaLog.d(TAG, "%s %s", where, new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()));
	}

	public static void setIsIMUI(boolean isIM) {
		isIMUI = isIM;
	}

	/**
	 * "0" until a config file has been downloaded.
	 */
	public static String getLocalConfigVersion() {
		return RCAAA_CONTEXT.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE).getString("version", "0");
	}

	/**
	 * Downloads the config file and keeps its version, read from its "configVersionNo=" line. Runs on the
	 * caller's thread.
	 */
	public static boolean downLoadCFile(String url) {
		byte[] data = httpGet(url);
		if (data == null) {
			return false;
		}
		// (?m) lets ^ match at the start of each line, so a line "configVersionNo=12" anywhere in
		// the file gives version "12"; a file with no such line is not saved.
		Matcher m = Pattern.compile("(?m)^configVersionNo=(\\d+)").matcher(new String(data, StandardCharsets.UTF_8));
		if (!m.find()) {
			return false;
		}
		// The version is stored only after this write succeeds, so a failed write leaves the
		// stored version unchanged.
		try (FileOutputStream out = new FileOutputStream(new File(RCAAA_CONTEXT.getFilesDir(), CONFIG_FILE_NAME))) {
			out.write(data);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		RCAAA_CONTEXT.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE).edit()
				.putString("version", m.group(1)).commit();
		return true;
	}

	/**
	 * The body of a 200 answer, or null.
	 */
	public static byte[] httpGet(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 10 seconds; a timeout surfaces as an exception and ends in null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				// Any status other than 200, such as 404 or 500, gives null without reading the
				// body.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				// Reads in 8 KB chunks until the end of the stream, so the whole body is held in
				// memory.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			RCaaaLog.e(TAG, "httpGet %s failed: %s", url, e);
			return null;
		}
	}
}
