package com.obletec.utils;

import java.io.File;

/**
 * 文件名, 扩展名和存在检查: FileUtils 的各种调用形式.
 */
public final class FileInfoUtils {

    private FileInfoUtils() {
    }

    /** 路径的扩展名 (小写, 不含点), 没有时为 "" */
    public static String getExtension(String path) {
        return FileUtils.getSuffix(path);
    }

    public static String getFileExtension(File file) {
        return FileUtils.getExtension(file);
    }

    public static boolean exists(String path) {
        return FileUtils.fileExists(path);
    }

    public static void deleteFile(String path) {
        FileUtils.deleteFile(path);
    }

    /** 书架可以打开的文件类型 */
    public static boolean isSupportedFormat(String fileName) {
        return FileUtils.isSupportedBookType(FileUtils.getSuffix(fileName));
    }

    public static String pathOf(File file) {
        return FileUtils.getAbsolutePath(file);
    }

    /** 不含扩展名的文件名 */
    public static String titleOf(File file) {
        return FileUtils.getFileNameWithoutExtension(file);
    }
}
