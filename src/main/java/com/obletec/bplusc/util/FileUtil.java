package com.obletec.bplusc.util;

import android.content.pm.PackageInfo;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.appcore.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File checks and writes of the upgrade, share and profile screens, beside appcore's FileUtils.
 */
public class FileUtil {

    protected FileUtil() {
    }

    public static boolean exists(String path) {
        return path != null && FileUtils.fileExists(path);
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static void deleteFile(File file) {
        if (file != null) {
            FileUtils.deleteRecursively(file);
        }
    }

    /** Deletes the files in a folder and keeps the folder. */
    public static void clearDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteRecursively(file);
            }
        }
    }

    /** Whether the file is an installable package. */
    public static boolean isValidApk(String path) {
        if (!exists(path)) {
            return false;
        }
        PackageInfo info = AppConfig.getAppContext().getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null;
    }

    /** Deletes a downloaded package that cannot be installed; true when it can. */
    public static boolean verifyApkFile(String path) {
        if (isValidApk(path)) {
            return true;
        }
        FileUtils.deleteFile(path);
        return false;
    }

    public static boolean writeFile(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
