package com.jalrador.job.util;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * 日志工具：d/i/e 按 String.format 格式化参数，l 记录用户操作的行为代码。
 */
public class RCaaaLog {
	private static final String ACTION_TAG = "RCaaaAction";

	public static void d(String tag, String format, Object... args) {
		Log.d(tag, format(format, args));
	}

	public static void i(String tag, String format, Object... args) {
		Log.i(tag, format(format, args));
	}

	public static void e(String tag, String format, Object... args) {
		Log.e(tag, format(format, args));
	}

	/**
	 * 记录一次用户操作，actionCode 为12位的行为代码
	 */
	public static void l(String tag, String actionCode) {
		Log.i(ACTION_TAG, tag + " " + actionCode);
	}

	// A format the Java formatter cannot read (such as "%ld") is logged as it stands, followed by
	// its arguments.
	private static String format(String format, Object... args) {
		if (args == null || args.length == 0) {
			return format;
		}
		try {
			return String.format(format, args);
		} catch (IllegalFormatException e) {
			StringBuilder sb = new StringBuilder(format);
			for (Object arg : args) {
				sb.append(' ').append(arg);
			}
			return sb.toString();
		}
	}
}
