package com.obletec.utils.cache;

import com.obletec.utils.storage.MediaListener;
import com.obletec.utils.storage.StorageManager;

/** 图片缓存的目录和文件名, 以及对存储卡变化的监听 (StorageManager). */
public final class ImageCache {

    private ImageCache() {
    }

    public static String getCacheDir() {
        return StorageManager.getImagesDir();
    }

    /** url 对应的缓存文件名 */
    public static String getFileName(String url) {
        return StorageManager.hashedFileName(url);
    }

    /** url 对应的缓存文件路径 */
    public static String getCachePath(String url) {
        String name = getFileName(url);
        return name == null ? null : getCacheDir() + name;
    }

    public static void register(MediaListener listener) {
        StorageManager.addListener(listener);
    }

    public static void unregister(MediaListener listener) {
        StorageManager.removeListener(listener);
    }
}
