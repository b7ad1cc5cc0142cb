package com.obletec.utils.local;

import com.obletec.utils.storage.StorageManager;

/** 准备本地书架的目录: 书籍和封面图片. */
public final class LocalDataInitializer {

    private LocalDataInitializer() {
    }

    public static void init() {
        StorageManager.getBooksDir();
        StorageManager.getImagesDir();
    }
}
