package com.obletec.bplusc.httpservice.config;

import android.content.Context;

import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.AppConfig;
import com.obletec.utils.storage.StorageManager;

import java.io.File;

/**
 * The client's channel and the configuration files of the downloads the web pages start: an APK's
 * (apk directory, "_&lt;package&gt;.cfg") and a third-party download's (third-party apk directory),
 * each a properties file with localPath, status, downloadSize and totalSize.
 */
public final class ChannelInfo {

    private ChannelInfo() {
    }

    /** The channel id of this build ("cm" of the portal's addresses). */
    public static String getChannelId() {
        return AppConfig.getChannelId();
    }

    /** The channel id, as the web pages send it ("cm"). */
    public static String getCm() {
        return getChannelId();
    }

    /** The channel number shown in the about page. */
    public static String getTagNumber() {
        return getChannelId();
    }

    public static Context getContext() {
        return AppConfig.getContext();
    }

    /** A value of an APK download's configuration, or null. */
    public static String getApkConfig(String packageName, String key) {
        return NetworkConfig.getApkConfig(packageName, key);
    }

    /** A value of a third-party download's configuration, or null. */
    public static String getDownloadConfig(String packageName, String key) {
        return NetworkConfig.getCacheConfig(packageName, key);
    }

    /** Forgets an APK download (its configuration file). */
    public static void clearApkConfig(String packageName) {
        File file = new File(StorageManager.getApkDir() + "_" + packageName + ".cfg");
        if (file.exists()) {
            file.delete();
        }
    }

    /** Forgets a third-party download (its configuration file). */
    public static void clearDownloadConfig(String packageName) {
        NetworkConfig.deleteCacheConfig(packageName);
    }

    /** Deletes a downloaded file; true when it existed and is gone. */
    public static boolean deleteFile(String path) {
        return NetworkConfig.deleteFile(path);
    }
}
