/*
 * Wraps Android logging behind a flag that starts off and can only be switched on, through enable.
 * Each method returns Log's result, or 0 when the message is skipped.
 */
package com.obletec.bi.util;

import android.util.Log;

public final class Logger {
	private static boolean enabled = false;

	public static boolean isEnabled() {
		return Logger.enabled;
	}

	public static int debug(String tag, String msg) {
		// Debug skips the call if either the tag or the message is null; the other levels check
		// only one of the two.
		return (enabled && tag != null && msg != null) ?
				Log.d(tag, msg): 0 ;
	}

	public static int info(String tag, String msg) {
		return (enabled && msg != null) ?
				Log.i(tag, msg): 0;
	}

	public static int warn(String tag, String msg) {
		return (enabled && tag != null) ?
			Log.w(tag, msg): 0;
	}

	public static int error(String tag, String msg) {
		return (enabled && msg != null) ?
			Log.e(tag, msg): 0;
	}

	public static void enable() {
		Logger.enabled = true;
	}
}
