/*
 * Formats durations as zero-padded minutes:seconds text, one helper taking milliseconds and one
 * taking seconds; minutes never roll over into hours, so 3,725,000 ms gives 62:05.
 */
package com.renvilia.reader.ui.common;

import android.content.Context;

public class OnlineUtil {
	public static int downprogress = 0;

	public static String timeToString(long time) {
		String strRet = "00:00";
		if (time < 0) {
			return strRet;
		}
		StringBuffer ret = new StringBuffer();
		long mins = time / (60 * 1000);
		ret.append(mins < 10 ? ("0" + mins) : mins);
		ret.append(":");
		long secs = (time % (60 * 1000)) / 1000;
		ret.append(secs < 10 ? "0" + secs : secs);
		return ret.toString();
	}

	public static String makeTimeString(Context ctx, long duration) {
		String sSecs = "";
		// Example: 125 seconds gives mins 2 and secs 5, so the result is "02:05".
		int mins = ((int) duration) / 60;
		int secs = ((int) duration) % 60;
		if (mins == 0 && secs == 0) {
			return "00:00";
		}
		if (secs < 10) {
			sSecs = "0" + secs;
		} else {
			sSecs = "" + secs;
		}

		if (mins < 10) {
			sSecs = "0" + mins + ":" + sSecs;
		} else {
			sSecs = mins + ":" + sSecs;
		}
		return sSecs;
	}
}
