package com.obletec.utils.file;

import com.obletec.utils.storage.StorageManager;

/** 听书提示音等缓存文件的目录. */
public final class FilePathManager {

    private FilePathManager() {
    }

    public static String getCachePath() {
        return StorageManager.getToneDir();
    }
}
