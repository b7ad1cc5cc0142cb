/*
 * Lists the entries of a directory ordered from oldest to newest by modification time and returns
 * their absolute paths.
 */
package viva.vmag.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class FileLastModifiedSort {
	
	/**
	 * Returns null when the path cannot be listed or the directory is empty.
	 */
	public static String[] sort(String strPath) {
		String[] sortPages = null;
		File file = new File(strPath);
		File[] files = file.listFiles();
		if (files != null && files.length > 0) {
			Arrays.sort(files, new LastModifiedFileComparator());
			sortPages = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				sortPages[i] = files[i].getAbsolutePath();
			}
		}
		return sortPages;
	}

	public static class LastModifiedFileComparator implements Comparator<File> {
		@Override
		public int compare(File first, File second) {
			long result = first.lastModified() - second.lastModified();
			// Mapping the long difference to -1, 0 or 1 avoids truncating it to an int.
			return result < 0 ? -1 : (result > 0 ? 1 : 0);
		}
	}

}
