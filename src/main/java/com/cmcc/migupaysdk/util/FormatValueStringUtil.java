/*
 * Formats numbers with comma thousands grouping for display, e.g. 1234567 becomes 1,234,567.
 */
package com.cmcc.migupaysdk.util;

import java.text.DecimalFormat;

public class FormatValueStringUtil {

	public static String fomatLongString(Long val) {
		DecimalFormat format = new DecimalFormat("#,###");
		return String.valueOf(format.format(val));
	}

	public static String fomatLongString(String val) {
		DecimalFormat format = new DecimalFormat("#,###");

		// Throws NumberFormatException when val is not a plain long number.
		long valL = Long.parseLong(val);
		return String.valueOf(format.format(valL));
	}

	public static String fomatIntString(int val) {
		DecimalFormat format = new DecimalFormat("#,###");
		return String.valueOf(format.format(val));
	}

	public static String fomatDoubleString(Double val) {
		// Keeps up to two decimals and drops trailing zeros, e.g. 1234.5 gives 1,234.5.
		DecimalFormat format = new DecimalFormat("#,###.##");
		return String.valueOf(format.format(val));
	}
}
