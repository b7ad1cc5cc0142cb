/*
 * Decides where the reader keeps its files. It reads, and may rewrite, a stored position
 * preference of "sdcard" or "phone", then builds paths under rootPath or under a fixed internal
 * data folder, creating each directory before returning it. rootPath and the constants built from
 * it are fixed once, at class load. The class also owns media events: registerMediaReceiver saves
 * a context and registers a MediaReceiver, which rewrites the same preference and calls the
 * listeners held in the static list. unregisterMediaReceiver drops the receiver and every
 * listener. All state is static and shared with MediaReceiver.
 */
package com.obletec.utils.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;

import com.obletec.config.ConfigFlags;
import com.obletec.utils.preferences.AppPreferences;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the storage paths and sdcard state. Most path getters choose between rootPath and the
 * internal "/data/data/com.renvilia.reader.ui/" tree, based on the stored position preference.
 */
public final class StorageManager {
    private static final Boolean debugEnabled = ConfigFlags.enabled;

    /**
     * Computed once at class load, so a later change in mount state does not move it; it always
     * ends in "/", so names are appended without a separator.
     */
    public static final String rootPath = computeRootPath();
    public static final String compressImageDir = StorageManager.rootPath
            + "Reader/Image_Compress/";
    public static final String readerDbPath = StorageManager.rootPath
            + "Reader/reader.db";

    /**
     * Non-null together with receiverRegistered being true after registration;
     * unregisterMediaReceiver resets both together.
     */
    private static BroadcastReceiver mediaReceiver = null;
    private static boolean mediaFlag = false;
    private static boolean receiverRegistered = false;

    /**
     * Read by MediaReceiver by index; duplicates are kept, so a listener added twice is called
     * twice.
     */
    static ArrayList<MediaListener> listeners = new ArrayList<MediaListener>();
    /**
     * Set by registerMediaReceiver or setAppContext; MediaReceiver passes it to
     * AppPreferences.init.
     */
    static Context context;

    /**
     * Returns the free bytes under the current storage root, or 0 when that root is not an
     * existing directory.
     */
    public static long getAvailableSpace() {
        long availableSpace = 0;

        if (StorageManager.debugEnabled.booleanValue()) {
        }

        File dir = new File(getStorageRoot());
        if (dir.exists() && dir.isDirectory()) {
            StatFs stats = new android.os.StatFs(getStorageRoot());
            @SuppressWarnings("deprecation")
            long blockSize = stats.getBlockSize();
            @SuppressWarnings("deprecation")
            long blocks = stats.getAvailableBlocks();
            // Both factors are long, so the product does not overflow an int; e.g. 4096-byte
            // blocks times 1000 free blocks gives 4096000.
            availableSpace = blockSize * blocks;
        }
        return availableSpace;
    }

    /**
     * get the external storage root path
     * 
     * @return
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * check whether the stored position is sdcard, switching it to phone
     * when sdcard is not mounted
     * 
     * @return
     */
    public static boolean isSdcardStorage() {
        // A null stored value would throw here; most callers catch that and fall back to internal
        // storage.
        String sp = AppPreferences.getStorePosition();
        boolean bSdcard;
        // An empty value means no position was chosen yet: mounted storage gives "sdcard", any
        // other state gives "phone", and the choice is saved so later calls reuse it.
        if (sp.equals("")) {
            // no position stored yet
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                sp = "sdcard";
            } else {
                sp = "phone";
            }
            AppPreferences.setStorePosition(sp);
            AppPreferences.commitEditor();
        } else {
            // stored position is sdcard but sdcard is no longer mounted
            if (sp.equalsIgnoreCase("sdcard")) {
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    sp = "phone";
                    AppPreferences.setStorePosition(sp);
                    AppPreferences.commitEditor();
                }
            }
        }

        // Any other stored value, in any case, e.g. "phone", reads as false.
        bSdcard = sp.equalsIgnoreCase("sdcard");

        return bSdcard;
    }

    public static String getStorageRoot() {
        String result;
        // Any exception from isSdcardStorage falls back to the internal folder, so this method
        // does not throw from that check.
        try {
            result = isSdcardStorage() ? StorageManager.rootPath
                    : "/data/data/com.renvilia.reader.ui/";
        } catch (Exception e) {
            result = "/data/data/com.renvilia.reader.ui/";
        }

        return result;
    }

    /**
     * MIGU试听文件路径
     * 
     * @return 试听文件路径
     */
    public static String getAuditionDir() {
        // Chooses between sdcard and internal storage the same way as getStorageRoot, under
        // Reader/Audition/, and creates the folder before returning it.
        String dir = null;
        try {
            if (isSdcardStorage()) {
                dir = StorageManager.rootPath + "Reader/Audition/";
            } else {
                dir = "/data/data/com.renvilia.reader.ui/Reader/Audition/";
            }
        } catch (Exception e) {
            dir = "/data/data/com.renvilia.reader.ui/Reader/Audition/";
        }

        ensureDirectory(dir);
        return dir;
    }

    public static boolean isPhoneStorage() {
        // Starts as true, so an exception from isSdcardStorage is reported as phone storage after
        // its trace is printed.
        boolean bPhone = true;

        try {
            if (isSdcardStorage())
                bPhone = false;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return bPhone;
    }

    /**
     * 判断sdcard的状态，若可用，返回sdcard根目录路径
     * 
     * @return sdcard root path or null
     */
    public static String getMountedPath() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getPath();
        } else
            return null;
    }

    /**
     * SD card is mounted
     * 
     * @return
     */
    public static boolean isExternalStorageMounted() {
        // Starting at "unknown" makes the result false when reading the state throws.
        String state = "unknown";
        try {
            /**
             * State that the media is mounted, ready for use.
             */
            state = Environment.getExternalStorageState();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * get book file dir
     * 
     * @return Books store dir
     */
    public static String getBooksDir() {
        String dir = null;
        try {
            if (isSdcardStorage()) {
                // On sdcard the path is built from the external storage directory read now, not
                // from rootPath.
                dir = Environment.getExternalStorageDirectory().getPath()
                        + "/Reader/Books/";
            } else {
                dir = "/data/data/com.renvilia.reader.ui/Reader/Books/";
            }
        } catch (Exception e) {
            dir = "/data/data/com.renvilia.reader.ui/Reader/Books/";
        }
        ensureDirectory(dir);
        return dir;
    }

    /**
     * get Migu APK file dir
     * 
     * @return
     */
    public static String getMiguApkDir() {
        String dir = null;

        try {
            // Ignores the stored position; the internal path is used only when reading the
            // external directory throws.
            dir = Environment.getExternalStorageDirectory().getPath()
                    + "/Reader/Migu_APK/";
        } catch (Exception e) {
            dir = "/data/data/com.renvilia.reader.ui/Reader/Migu_APK/";
        }

        ensureDirectory(dir);
        return dir;
    }

    /**
     * get APK file dir, null when not stored on sdcard
     * 
     * @return
     */
    public static String getApkDir() {
        // Returns null on phone storage or after an exception, and then creates nothing; callers
        // must handle null.
        String dir = null;

        try {
            if (isSdcardStorage()) {
                dir = Environment.getExternalStorageDirectory().getPath()
                        + "/Reader/APK/";
            }
        } catch (Exception e) {
            dir = null;
        }

        if (dir != null) {
            ensureDirectory(dir);
        }
        return dir;
    }

    /**
     * get Third APK's of download dir
     * 
     * @return
     */
    public static String getThirdApkDir() {
        String dir = null;

        try {
            // Ignores the stored position; the result is null only if building the path throws.
            dir = Environment.getExternalStorageDirectory().getPath()
                    + "/Reader/THIRD_APK/";
        } catch (Exception e) {
            dir = null;
        }

        if (dir != null) {
            ensureDirectory(dir);
        }
        return dir;
    }

    /**
     * Images store dir
     * 
     * @return
     */
    public static String getImagesDir() {
        String dir = null;

        try {
            if (isSdcardStorage()) {
                dir = StorageManager.rootPath + "Reader/Images/";
            } else {
                dir = "/data/data/com.renvilia.reader.ui/Reader/Images/";
            }
        } catch (Exception e) {
            dir = "/data/data/com.renvilia.reader.ui/Reader/Images/";
        }

        // If a hidden Reader/.Images folder exists under rootPath, it is renamed to Reader/Images
        // and the chosen dir is not created in this call, even on phone storage.
        File file = new File(StorageManager.rootPath + "Reader/.Images/");
        if (file.exists()) {
            file.renameTo(new File(StorageManager.rootPath + "Reader/Images/"));
        } else {
            ensureDirectory(dir);
        }

        // The .nomedia marker always goes under rootPath, not under the returned dir.
        file = new File(StorageManager.rootPath + "Reader/Images/.nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dir;
    }

    /**
     * lrc file store dir
     * 
     * @return
     */
    public static String getLrcDir() {
        String dir = null;

        try {
            if (isSdcardStorage()) {
                dir = StorageManager.rootPath + "Reader/Lrc/";
            } else {
                dir = "/data/data/com.renvilia.reader.ui/Reader/Lrc/";
            }
        } catch (Exception e) {
            dir = "/data/data/com.renvilia.reader.ui/Reader/Lrc/";
        }

        ensureDirectory(dir);
        return dir;
    }

    /**
     * Always under rootPath, whatever the stored position.
     */
    public static String getPicShareBmpDir() {
        String dir = null;

        try {
            dir = StorageManager.rootPath + "Reader/PICSHARE_BMP/";
        } catch (Exception e) {
            dir = StorageManager.rootPath + "Reader/PICSHARE_BMP/";
        }

        if (dir != null) {
            ensureDirectory(dir);
        }
        return dir;
    }

    /**
     * create the directory if it does not exist
     * 
     * @param dir
     *            directory
     */
    private static void ensureDirectory(final String dir) {
        // mkdirs also creates missing parents; its result is not checked, so the caller gets the
        // path even if creation failed.
        final File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Names a file by the path's String.hashCode and keeps the suffix only for png, jpg, jpeg, gif
     * or bmp in any case. For example, "a/b.PNG" keeps ".PNG", while "a/b.txt" or "a/b" gets
     * ".null"; a null path gives null. A negative hash keeps its leading "-".
     */
    public static String hashedFileName(final String path) {
        String result = null;
        if (path != null) {
            // The last dot is taken, so "x.tar.gz" gives ".gz"; in "dir.v/file" it gives
            // ".v/file", which is not an image suffix, so the name ends in ".null".
            final int index = path.lastIndexOf(".");
            if (index != -1) {
                final String suffix = path.substring(index);
                if (!".png".equalsIgnoreCase(suffix)
                        && !".jpg".equalsIgnoreCase(suffix)
                        && !".jpeg".equalsIgnoreCase(suffix)
                        && !".gif".equalsIgnoreCase(suffix)
                        && !".bmp".equalsIgnoreCase(suffix)) {
                    result = String.valueOf(path.hashCode()) + ".null";
                } else {
                    result = String.valueOf(path.hashCode()) + suffix;
                }
            } else {
                result = String.valueOf(path.hashCode()) + ".null";
            }
        }
        return result;
    }

    /**
     * HTTP response cached file directory
     * 
     * @return
     */
    public static String getResponseCacheDir() {
        // Always internal, whatever the stored position; clearResponseCache empties this same
        // folder.
        String dir = "/data/data/com.renvilia.reader.ui/cache/response/";
        ensureDirectory(dir);

        return dir;
    }

    /**
     * SD changed handle
     */
    public static final class MediaEvent {
        /**
         * Codes for the three MediaListener callbacks, in the order bad removal, mounted, shared.
         */
        public static final int eventBadRemoval = 1;
        public static final int eventMounted = 2;
        public static final int eventShared = 3;
    }

    /**
     * register StorageManager
     * 
     * @param aContext
     */
    public static void registerMediaReceiver(Context aContext) {
        // Guarded by receiverRegistered, so repeated calls neither replace the saved context nor
        // register a second receiver.
        if (!receiverRegistered) {
            // save context
            context = aContext;
            if (StorageManager.mediaReceiver == null) {
                StorageManager.mediaReceiver = new MediaReceiver();
                // register media observer, capture media events
                IntentFilter iFilter = new IntentFilter();
                iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
                iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
                iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
                iFilter.addAction(Intent.ACTION_MEDIA_SHARED);
                // Media broadcasts carry a file URI for the mount point, so without this scheme
                // the filter would match none of them.
                iFilter.addDataScheme("file");
                aContext.registerReceiver(StorageManager.mediaReceiver,
                        iFilter);
                // later calls of registerMediaReceiver don't register again
                receiverRegistered = true;
            }
        }
    }

    /**
     * unregister
     * 
     * @param context
     */
    public static void unregisterMediaReceiver(Context context) {
        // State is reset only when unregisterReceiver succeeds; on an exception the receiver stays
        // marked as registered and the listeners are kept.
        if (StorageManager.mediaReceiver != null) {
            if (receiverRegistered) {
                try {
                    context.unregisterReceiver(StorageManager.mediaReceiver);
                    receiverRegistered = false;
                    StorageManager.mediaReceiver = null;
                    // Listeners are dropped with the receiver, so callers must add them again
                    // after the next registration.
                    listeners.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the context MediaReceiver uses, without registering anything.
     */
    public static void setAppContext(Context aContext) {
        context = aContext;
    }

    public static void clearResponseCache() {
        String dir = "/data/data/com.renvilia.reader.ui/cache/response/";
        final File file = new File(dir);
        // Only plain files directly inside the folder are deleted; subfolders and their contents
        // stay.
        if (file.isDirectory() && file.exists()) {
            File[] tempList = file.listFiles();
            // listFiles returns null on an I/O error, and then nothing is deleted.
            if (tempList != null) {
                for (int i = 0; i < tempList.length; i++) {
                    if (tempList[i].isFile() && tempList[i].exists()) {
                        try {
                            tempList[i].delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Falls back to "/sdcard/" when the external directory is null or does not exist; both results
     * end in "/".
     */
    public static String computeRootPath() {
        String sRootPath = null;
        File dir = Environment.getExternalStorageDirectory();
        if (dir != null) {
            if (dir.exists()) {
                sRootPath = dir.getPath() + "/";
            } else {
                sRootPath = "/sdcard/";
            }
        } else {
            sRootPath = "/sdcard/";
        }
        return sRootPath;
    }

    /**
     * Null is ignored; the same listener can be added more than once.
     */
    public static void addListener(MediaListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * ArrayList.remove drops only the first equal entry, so a listener added twice stays
     * registered once.
     */
    public static void removeListener(MediaListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * dirName is appended as given, so a caller that appends file names to the result must pass a
     * trailing slash, e.g. "Reader/X/".
     */
    public static String getStorageDir(final String dirName) {
        String dirPath = null;
        try {
            if (isSdcardStorage()) {
                dirPath = StorageManager.rootPath + dirName;
            } else {
                dirPath = "/data/data/com.renvilia.reader.ui/" + dirName;
            }
        } catch (Exception e) {
            dirPath = "/data/data/com.renvilia.reader.ui/" + dirName;
        }

        ensureDirectory(dirPath);
        return dirPath;
    }

    /**
     * Gives the same hash as hashedFileName but without a suffix; null gives null.
     */
    public static String hashOf(final String path) {
        return path != null ? String.valueOf(path.hashCode()) : null;
    }

    /**
     * Chooses between sdcard and internal storage under Reader/ai/ivw/, with the same exception
     * fallback as getStorageRoot.
     */
    public static String getIvwDir() {
        String dir = null;
        try {
            if (isSdcardStorage()) {
                dir = StorageManager.rootPath + "Reader/ai/ivw/";
            } else {
                dir = "/data/data/com.renvilia.reader.ui/Reader/ai/ivw/";
            }
        } catch (Exception e) {
            dir = "/data/data/com.renvilia.reader.ui/Reader/ai/ivw/";
        }

        ensureDirectory(dir);
        return dir;
    }

    /**
     * Chooses between sdcard and internal storage under Reader/ai/tone/, with the same exception
     * fallback as getStorageRoot.
     */
    public static String getToneDir() {
        String dir = null;
        try {
            if (isSdcardStorage()) {
                dir = StorageManager.rootPath + "Reader/ai/tone/";
            } else {
                dir = "/data/data/com.renvilia.reader.ui/Reader/ai/tone/";
            }
        } catch (Exception e) {
            dir = "/data/data/com.renvilia.reader.ui/Reader/ai/tone/";
        }

        ensureDirectory(dir);
        return dir;
    }

    /**
     * Chooses between sdcard and internal storage under Reader/ai/vad/, with the same exception
     * fallback as getStorageRoot.
     */
    public static String getVadDir() {
        String dir = null;
        try {
            if (isSdcardStorage()) {
                dir = StorageManager.rootPath + "Reader/ai/vad/";
            } else {
                dir = "/data/data/com.renvilia.reader.ui/Reader/ai/vad/";
            }
        } catch (Exception e) {
            dir = "/data/data/com.renvilia.reader.ui/Reader/ai/vad/";
        }

        ensureDirectory(dir);
        return dir;
    }
}
