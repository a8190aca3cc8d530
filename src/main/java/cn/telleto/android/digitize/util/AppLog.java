package cn.telleto.android.digitize.util;

import android.util.Log;

/**
 * 日志工具。Text messages are written only while logEnabled is on (debugging); throwables are
 * always written. While logEnabled is off, StartActivity registers the crash collector.
 */
public final class AppLog {
	public static boolean logEnabled = false;

	public static void logDebug(String tag, String msg) {
		if (logEnabled) Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		logDebug(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		if (logEnabled) Log.i(tag, msg);
	}

	public static void logMessage(String tag, String msg) {
		logInfo(tag, msg);
	}

	public static void logErrorText(String tag, String msg) {
		if (logEnabled) Log.e(tag, msg);
	}

	public static void logThrowable(String tag, Throwable t) {
		Log.e(tag, String.valueOf(t), t);
	}

	public static void logException(String tag, Throwable t) {
		logThrowable(tag, t);
	}

	public static void logError(String tag, Throwable t) {
		logThrowable(tag, t);
	}

	public static void error(String tag, Throwable t) {
		logThrowable(tag, t);
	}
}
