package com.obletec.bplusc.bookshelf;

import android.text.TextUtils;

import com.obletec.bplusc.utils.ZipUtils;

import java.io.File;

/**
 * Opens books that arrive as zip archives: the archive is unpacked into a folder beside it (its
 * name without ".zip") and the book file found there is read instead.
 */
public final class ZipBookUtils {

    private ZipBookUtils() {
    }

    /**
     * The path of the book inside the archive, unpacking it first if needed; the archive's own
     * path when it cannot be unpacked or holds no file.
     */
    public static String getUnzippedPath(String zipPath) {
        if (TextUtils.isEmpty(zipPath) || !zipPath.toLowerCase().endsWith(".zip")) {
            return zipPath;
        }
        String folderPath = zipPath.substring(0, zipPath.length() - 4);
        File folder = new File(folderPath);
        if (!folder.isDirectory() || firstFile(folder) == null) {
            if (!ZipUtils.unzip(zipPath, folderPath, false)) {
                return zipPath;
            }
        }
        File book = firstFile(folder);
        return book == null ? zipPath : book.getAbsolutePath();
    }

    /** The first file in the folder or its sub folders, by name; null when there is none. */
    static File firstFile(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isFile()) {
                return file;
            }
        }
        for (File file : files) {
            if (file.isDirectory()) {
                File inner = firstFile(file);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
}
