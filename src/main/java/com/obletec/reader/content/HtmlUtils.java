/*
 * Offers a compiled attribute pattern and a test for whether a string contains both angle
 * brackets.
 */
package com.obletec.reader.content;

import java.util.regex.Pattern;

public final class HtmlUtils {
	/**
	 * Group 1 is the attribute name and group 2 its value; at least one quote or whitespace must
	 * follow the value for a match.
	 */
	public static Pattern attrPattern = Pattern.compile("(\\S+)\\s*=['\"\\s]*(\\S*?)['\"\\s]+?");
	
	public static String stripTrailingTag(String text) {
        int start = text.indexOf("</", 0);
        if (start > 0) {
            String tag = text.substring(0, start);
			int len = tag.length();
            if (len > 0) {
                tag.lastIndexOf(">", len);
            }
        }
		return "";
	}
	
	/**
	 * True when both '<' and '>' occur anywhere, in either order; a null argument throws a
	 * NullPointerException.
	 */
	public static boolean containsTag(String url) {
		if (url.contains("<") && url.contains(">")) {
			return true;
		}
		return false;
	}
	
}
