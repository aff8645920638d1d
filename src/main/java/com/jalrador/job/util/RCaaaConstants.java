package com.jalrador.job.util;

public class RCaaaConstants {
	/**
	 * 1 until the first main screen of this process has asked the server for the app info.
	 */
	public static int ISNEW_BATE = 1;
}
