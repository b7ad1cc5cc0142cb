/*
 * Stores, checks, reads and clears byte files by name. Each file lives in a "cartoon_tmp" folder
 * on external storage when that storage is mounted, or in the app's private files area otherwise.
 * Every method calls getCacheDir afresh, so the location can change between calls if storage is
 * mounted or unmounted. A file saved in one place is then not found in the other.
 */
package com.cyrolin.p2f.pageview;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileCache {
	public static String cacheDir = null;
	public static Context context = null;

	public FileCache(Context context2) {
		context = context2;
	}

	// External cache folder, or null when no external storage is mounted.
	private static String getCacheDir() {
		// Only the last path segment is created, and only when it is absent, so callers usually
		// get a folder that exists.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return null;
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/cartoon_tmp";
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdir();
		return path;
	}

	public static void clearCache(Context context2) {
		int len;
		String tempDir = getCacheDir();
		int i;
		// With external storage, only the direct children of the folder are deleted. File.delete
		// does not remove a non-empty subfolder. Without external storage, every file in the app's
		// private files area is deleted.
		if (tempDir != null) {
			File folder = new File(tempDir);
			if (folder.isDirectory()) {
				File[] files = folder.listFiles();
				// listFiles returns null on an I/O error, and that case is treated as an empty
				// folder.
				len = files == null ? 0 : files.length;
				i = 0;
				while (i < len) {
					if (files[i] != null)
						files[i].delete();

					++i;
				}
			} else {
				folder.delete();
			}
		} else {
			String[] fileList = context2.fileList();
			len = fileList.length;
			i = 0;
			while (i < len) {
				context2.deleteFile(fileList[i]);
				++i;
			}
		}
	}

	public static void saveFile(Context context2, String fileURL, byte[] data)
			throws IOException {
		if (getCacheDir() == null) {
			FileOutputStream fos = context2
					.openFileOutput(fileURL, Context.MODE_PRIVATE);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		} else {
			// The name is joined to the folder as given, so a name holding separators points into
			// subfolders. Any existing file is overwritten, not appended to.
			String file = getCacheDir() + File.separator + fileURL;
			File fileURL_ = new File(file);
			if (!fileURL_.exists()) {
				fileURL_.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(fileURL_);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		}
	}

	public static boolean hasFile(Context context2, String fileURL) {
		boolean hasFile = false;
		String cacheDir = getCacheDir();

		if (cacheDir == null) {
			// Falls back to the same private directory that openFileOutput and openFileInput use,
			// so hasFile agrees with where saveFile wrote.
			cacheDir = context2.getFilesDir().getPath();
		}
		if (cacheDir != null) {
			String fileURL_ = cacheDir + File.separator + fileURL;
			hasFile = new File(fileURL_).exists();
		}
		return hasFile;
	}

	public static byte[] readFile(Context context2, String fileURL)
			throws IOException {
		byte[] data = null;

		String cacheDir1 = getCacheDir();
		// A missing file gives null rather than an exception.
		if (hasFile(context2, fileURL)) {
			FileInputStream fis;
			if (cacheDir1 == null) {
				fis = context2.openFileInput(fileURL);
			} else {

				String cacheDir = getCacheDir() + File.separator + fileURL;
				File file = new File(cacheDir);
				fis = new FileInputStream(file);
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int cnt;
			try {
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while ((cnt = fis.read(buff)) > 0) {
					bos.write(buff, 0, cnt);
				}
			} finally {
				fis.close();
			}
			data = bos.toByteArray();
		}
		return data;
	}
}
