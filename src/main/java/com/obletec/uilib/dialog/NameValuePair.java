package com.obletec.uilib.dialog;

import java.util.List;

/**
 * 一组Key-Value定义.
 */
public class NameValuePair {

	String label;
	Object value;

	public NameValuePair(String label, Object value) {
		this.label = label;
		this.value = value;
	}

	/**
	 * Find the label by value.
	 * @return The first matched label.
	 */
	public static String findLabelByValue(List<NameValuePair> list, Object value) {
		// A null list or a null value gives null. Labels are matched by equals, and with duplicate
		// values the earliest label wins.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (value != null && value.equals(list.get(i).value)) {
					return list.get(i).label;
				}
			}
		}
		return null;
	}

}
