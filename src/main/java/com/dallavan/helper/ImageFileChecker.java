/*
 * Checks a file name against a fixed list of image extensions and checks whether a string is made
 * only of digits; hasImageExtension also stores the last extension it examined in shared static
 * state.
 */
package com.dallavan.helper;

import com.dallavan.manager.ShareSender;

import java.util.Arrays;
import java.util.regex.Pattern;

public final class ImageFileChecker {
	private static String lastFileType;
	private static String IMAGE_EXTENSIONS = "jpg,jpeg,png,gif,bmp,tiff,ai,cdr,eps";

	public static boolean hasImageExtension(String filename) {
		String extension = filename;
		if (extension != null && extension.length() > 0) {
			int lastIndex = extension.lastIndexOf('.');
			// Splits only at a dot that is not the last character, so "photo." is compared whole
			// and fails, while "png" with no dot is compared as is and passes.
			if (lastIndex >= 0 && lastIndex < extension.length() - 1) {
				extension = extension.substring(lastIndex + 1);
			}
		}

		lastFileType = extension.toLowerCase();
		if (ShareSender.isBlank(lastFileType)) {
			return false;
		} else {
			// Exact match after lower-casing; for example "A.PNG" gives "png", which is in the
			// list.
			return Arrays.asList(IMAGE_EXTENSIONS.split(",")).contains(lastFileType);
		}
	}
	
	public static boolean isNumeric(String str){
		  Pattern pattern = Pattern.compile("[0-9]*"); 
		  return pattern.matcher(str).matches();
	 }
}
