package com.obletec.utils;

/** File checks (FileUtils) under the name some callers use. */
public final class FileUtil {

    private FileUtil() {
    }

    public static boolean exists(String path) {
        return FileUtils.fileExists(path);
    }
}
