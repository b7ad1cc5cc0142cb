package com.obletec.bookshelf.wifi;

import com.obletec.utils.storage.StorageManager;

import java.io.File;

/**
 * 文件工具类
 */
public final class FileUtils {
    /**
     * Creates a new, empty file on the file system according to the given pathname.
     *
     * @param path the pathname of the file.
     * @return the file for the given pathname, or null if creating it threw an exception.
     */
    public static File createFile(String path) {
        // Also returns the File when it already exists. It returns null only when createNewFile
        // throws, for example because the parent directory is missing.
        File newFile = new File(path);
        if (!newFile.exists()) {
            try {
                newFile.createNewFile();
            } catch (Exception e) {
                newFile = null;
            }
        }
        return newFile;
    }

    /**
     * List the available files under the specific transfer import directory.
     *
     * @return an array of pathnames denoting the files in the directory, or null if the
     *         directory does not exist or cannot be listed.
     */
    public static File[] listImportFiles() {
        // The same directory that uploads in WifiTransferServer write into.
        String path = StorageManager.getStorageRoot() + "Reader/WifiImport/";

        File sourceFiles = new File(path);
        if (!sourceFiles.exists()) {
            return null;
        }

        // listFiles gives null if the path is not a directory or cannot be read. An empty
        // directory gives an empty array.
        File[] usableImportFiles = sourceFiles
                .listFiles(new ImportFileFilter());

        return usableImportFiles;
    }
}
