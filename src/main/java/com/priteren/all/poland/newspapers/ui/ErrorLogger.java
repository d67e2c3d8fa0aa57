package com.priteren.all.poland.newspapers.ui;

import android.util.Log;

/**
 * Writes the app's messages and caught exceptions to the Android log.
 */
public class ErrorLogger {

	private static String logTag = "PolishNewspapers";

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void log(String message) {
		Log.d(logTag, message);
	}

	/**
	 * Logged at error level, with the exception's text as the message and its stack trace
	 * attached.
	 */
	public static void log(Exception e) {
		Log.e(logTag, String.valueOf(e), e);
	}
}
