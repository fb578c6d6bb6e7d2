// Stand-in for the engine SDK's Logger (the SDK cannot be had). Writes to android.util.Log.
package com.cyroza.engine.util;

import android.util.Log;

public final class Logger {

	private Logger() {
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, Throwable error) {
		Log.e(tag, String.valueOf(error), error);
	}
}
