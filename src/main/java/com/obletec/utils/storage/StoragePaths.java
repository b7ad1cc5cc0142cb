package com.obletec.utils.storage;

import android.content.Context;

/**
 * 存储路径和存储卡状态: StorageManager 的各种调用形式.
 */
public final class StoragePaths {

    /** 压缩后图片的目录 */
    public static final String compressDir = StorageManager.compressImageDir;

    private StoragePaths() {
    }

    public static void init(Context context) {
        StorageManager.setAppContext(context);
    }

    public static boolean isSdCardReady() {
        return StorageManager.isExternalStorageMounted();
    }

    public static boolean isSdCardAvailable() {
        return StorageManager.isExternalStorageMounted();
    }

    public static boolean isMounted() {
        return StorageManager.isExternalStorageMounted();
    }

    public static boolean hasExternalStorage() {
        return StorageManager.isExternalStorageMounted();
    }

    public static long getAvailableSpace() {
        return StorageManager.getAvailableSpace();
    }

    public static String getSdCardRoot() {
        return StorageManager.getExternalStoragePath();
    }

    public static String getStorageDir() {
        return StorageManager.getStorageRoot();
    }

    public static String getBookPath() {
        return StorageManager.getBooksDir();
    }

    public static String getImageDir() {
        return StorageManager.getImagesDir();
    }

    public static String getCoverDir() {
        return StorageManager.getImagesDir();
    }

    public static String getPicShareDir() {
        return StorageManager.getPicShareBmpDir();
    }

    public static String getLrcDir() {
        return StorageManager.getLrcDir();
    }

    public static String getCacheDir() {
        return StorageManager.getResponseCacheDir();
    }

    public static String getUpgradeDir() {
        return StorageManager.getApkDir();
    }

    public static String getDataDir() {
        return StorageManager.getStorageDir("Reader/Data/");
    }

    /** 下载 apk 的配置文件的路径前缀 (后接 "_包名.cfg") */
    public static String getApkCfgPath() {
        return StorageManager.getApkDir() + "download";
    }

    public static String getAppWallApkCfgPath() {
        return StorageManager.getThirdApkDir() + "download";
    }

    public static String getDownloadCfgPath() {
        return StorageManager.getMiguApkDir() + "download";
    }

    /** url 对应的本地文件名 */
    public static String getFileName(String url) {
        return StorageManager.hashedFileName(url);
    }

    public static void addListener(MediaListener listener) {
        StorageManager.addListener(listener);
    }

    public static void removeListener(MediaListener listener) {
        StorageManager.removeListener(listener);
    }
}
