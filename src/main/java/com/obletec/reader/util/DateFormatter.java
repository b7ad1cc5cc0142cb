/*
 * Formats a compact timestamp string laid out as year, month, day, hour and minute digits,
 * relative to the current time. A different year gives year-month-day, the same day gives 今天 plus
 * hour:minute, and any other day of this year gives month-day hour:minute.
 */
package com.obletec.reader.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 格式化时间 */
public final class DateFormatter {

	/**
	 * The input needs at least twelve characters in that layout, or subSequence throws. For
	 * example, a same-day input whose characters 8 to 12 are 0930 yields 今天 09:30.
	 */
	public static String formatDate(final String date) {
		StringBuilder timeBuilder = new StringBuilder();
		if (!currentTimestamp().subSequence(0, 4).equals(date.subSequence(0, 4))) {
			timeBuilder.append(date.subSequence(0, 4)).append("-");
			timeBuilder.append(date.subSequence(4, 6)).append("-");
			timeBuilder.append(date.subSequence(6, 8));
		} else if (currentTimestamp().subSequence(4, 8).equals(date.subSequence(4, 8))) {
			timeBuilder.append("今天").append(" ");
			timeBuilder.append(date.subSequence(8, 10)).append(":");
			timeBuilder.append(date.subSequence(10, 12));
		} else {
			timeBuilder.append(date.subSequence(4, 6)).append("-");
			timeBuilder.append(date.subSequence(6, 8)).append(" ");
			timeBuilder.append(date.subSequence(8, 10)).append(":");
			timeBuilder.append(date.subSequence(10, 12));
		}
		return timeBuilder.toString();
	}

	private static CharSequence currentTimestamp(){
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
