/*
 * Writes info and error messages to the Android log under one shared tag, and String.valueOf turns
 * a null message into the text "null".
 */
package com.Jalromex.log;

import android.util.Log;

public class LoggUtils {
	private static final String TAG = "Jalromex";

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
