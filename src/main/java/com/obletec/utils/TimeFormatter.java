/*
 * Formats a length of time as minutes and seconds, each padded to two digits; formatDuration takes
 * milliseconds, while formatTime and formatClock take seconds and give the same output.
 */
package com.obletec.utils;

public final class TimeFormatter {
	public static int sharedIndex;

	/**
	 * 以"mm:ss"格式输出sec所表示时长<br />
	 * sec：单位为毫秒
	 * 
	 * @param sec
	 *            时间长度（毫秒）
	 * @return "mm:ss"格式的时间长度
	 */
	public final static String formatDuration(long sec) {
		// Negative durations are shown as zero.
		if (sec < 0) {
			return "00:00";
		}
		StringBuffer strBuf = new StringBuffer();
		long tmpTime;

		// Minutes are not capped at 59: 125000 ms gives 02:05 and 3600000 ms gives 60:00.
		tmpTime = (sec / 60000);
		strBuf.append(tmpTime < 10 ? "0" + tmpTime : tmpTime).append(":");

		tmpTime = (sec % 60000) / 1000;
		strBuf.append(tmpTime < 10 ? "0" + tmpTime : tmpTime);

		return strBuf.toString();
	}

	/**
	 * 以"mm:ss"格式输出sec所表示时长<br />
	 * sec：单位为秒
	 */
	public final static String formatTime(long sec) {
		// The cast binds to sec before the division, so seconds beyond the int range wrap first;
		// 75 gives 1 minute and 15 seconds, shown as 01:15.
		int nMinutes = (int) sec / 60;
		int nSeconds = (int) sec % 60;

		// The early return only covers zero; padding would produce 00:00 anyway.
		if (nMinutes == 0 && nSeconds == 0) {
			return "00:00";
		}

		StringBuffer strBurf = new StringBuffer();
		String strSeconds = (nSeconds < 10) ? "0" + nSeconds : String.valueOf(nSeconds);
		String strMinutes = (nMinutes < 10) ? "0" + nMinutes : String.valueOf(nMinutes);

		strBurf.append(strMinutes);
		strBurf.append(":");
		strBurf.append(strSeconds);

		return strBurf.toString();
	}

	/**
	 * 格式化时间为“mm:ss”
	 */
	public static String formatClock(long sec) {
		// Same computation as formatTime, building with StringBuilder instead of StringBuffer.
		int nMinutes = (int) sec / 60;
		int nSeconds = (int) sec % 60;

		if (nMinutes == 0 && nSeconds == 0) {
			return "00:00";
		}
		StringBuilder strBurf = new StringBuilder();

		String strSeconds = (nSeconds < 10) ? "0" + nSeconds : String
				.valueOf(nSeconds);
		String strMinutes = (nMinutes < 10) ? "0" + nMinutes : String
				.valueOf(nMinutes);

		strBurf.append(strMinutes);
		strBurf.append(":");
		strBurf.append(strSeconds);

		return strBurf.toString();
	}
}
