package com.obsatix.base.function.util;

import android.util.Log;

public class LogUtil {

	private static final boolean isLog = false;
	private static final String DEFAULT_TAG = "Obsatix-Log:";

	public static void log(String tag, int level, String msg, Throwable tr) {
		if (!isLog) {
			return;
		}

		switch (level) {
		case Log.VERBOSE:
			if (tr == null) {
				Log.v(DEFAULT_TAG + tag, msg);
			} else {
				Log.v(DEFAULT_TAG + tag, msg, tr);
			}
			break;
		case Log.DEBUG:
			if (tr == null) {
				Log.d(DEFAULT_TAG + tag, msg);
			} else {
				Log.d(DEFAULT_TAG + tag, msg, tr);
			}
			break;
		case Log.INFO:
			if (tr == null) {
				Log.i(DEFAULT_TAG + tag, msg);
			} else {
				Log.i(DEFAULT_TAG + tag, msg, tr);
			}
			break;
		case Log.WARN:
			if (tr == null) {
				Log.w(DEFAULT_TAG + tag, msg);
			} else {
				Log.w(DEFAULT_TAG + tag, msg, tr);
			}
			break;
		case Log.ERROR:
			if (tr == null) {
				Log.e(DEFAULT_TAG + tag, msg, tr);
			} else {
				Log.e(DEFAULT_TAG + tag, msg, tr);
			}
			break;
		}
	}

	public static void log(String tag, int level, String msg) {
		log(DEFAULT_TAG + tag, level, msg, null);
	}

	public static void log(String msg) {
		log(DEFAULT_TAG, Log.INFO, msg, null);
	}
}
