package com.obletec.utils.storage;

/**
 * 存储卡状态, 可用空间和常用目录: StorageManager 的各种调用形式.
 */
public class StorageUtils {

    protected StorageUtils() {
    }

    public static boolean isSdCardAvailable() {
        return StorageManager.isExternalStorageMounted();
    }

    public static boolean isExternalStorageMounted() {
        return StorageManager.isExternalStorageMounted();
    }

    /** 当前存储位置是手机内存 */
    public static boolean isUsingInternalStorage() {
        return !StorageManager.isSdcardStorage();
    }

    public static boolean isInternalStorage() {
        return !StorageManager.isSdcardStorage();
    }

    /** 当前存储位置的可用字节数 */
    public static long getAvailableSpace() {
        return StorageManager.getAvailableSpace();
    }

    public static long getAvailableSize() {
        return StorageManager.getAvailableSpace();
    }

    public static String getCacheDirectory() {
        return StorageManager.getResponseCacheDir();
    }

    public static String getCoverDir() {
        return StorageManager.getImagesDir();
    }

    /** url 对应的本地文件名 */
    public static String getFileKey(String url) {
        return StorageManager.hashedFileName(url);
    }

    /** 下载 apk 的配置文件的路径前缀 */
    public static String getApkConfigDir() {
        return StoragePaths.getApkCfgPath();
    }
}
