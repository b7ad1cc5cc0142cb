package com.obletec.bplusc.httpservice.file;

import com.obletec.utils.FileUtils;

/**
 * Removes the files the service wrote, with com.obletec.utils.FileUtils.
 */
public final class FileHelper {

    private FileHelper() {
    }

    public static void deleteFile(String path) {
        FileUtils.deleteFile(path);
    }
}
