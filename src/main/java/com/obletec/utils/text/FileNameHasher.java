package com.obletec.utils.text;

import com.obletec.utils.storage.StorageManager;

/** 书名对应的本地文件名键 (StorageManager.hashOf). */
public final class FileNameHasher {

    private FileNameHasher() {
    }

    /** 确保图片目录存在 */
    public static void prepare() {
        StorageManager.getImagesDir();
    }

    public static String hash(String name) {
        return StorageManager.hashOf(name);
    }
}
