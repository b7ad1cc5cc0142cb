/*
 * Static helpers for the network and download layer, reached through an eagerly built singleton
 * that holds no instance state. Shared static state is the context and the preferences handle set
 * by init or ensureInit; call one of them first, because getContext returns null until then and
 * cleanupDownload hands that context to a presenter. Other helpers build cache file names from
 * String.hashCode, read and merge per-name .cfg property files in three storage directories, and
 * trim the image cache by file age. The rest delete stale update packages, add request headers and
 * log selected HTTP status codes as tracking events.
 */
package com.obletec.network.download.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.network.download.config.DownloadFlags;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.download2.DownloadPresenter;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.utils.SessionCookieHelper;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.crypto.CipherHelper;
import com.obletec.utils.database.BookDatabaseManager;
import com.obletec.utils.database.framework.dao.DownloadDao;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.preferences.LoginPreferences;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.http.client.methods.HttpGet;

public final class NetworkConfig {
    /**
     * Holds the two request mode values, 1 and 2.
     */
    public static final class RequestMode
    {
        public static final int MODE_FIRST = 1;
        public static final int MODE_SECOND = 2;
        
        private static final int[] MODE_VALUES =
            new int []{MODE_FIRST, MODE_SECOND};
        
        /**
         * Returns a fresh clone on every call, so a caller that changes the returned array leaves
         * the shared MODE_VALUES untouched.
         */
        public static int [] copyValues ()
        {
            return MODE_VALUES.clone ();
        }
        
        protected RequestMode ()
        {
        }
    }

    /** The name under which the network layer writes its track logs. */
    private static final String MODULE_NAME = "network";

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final NetworkConfig INSTANCE = new NetworkConfig();

    private NetworkConfig() {
    }

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    public static String getModuleName() {
        return MODULE_NAME;
    }

    private static final boolean debugEnabled = DownloadFlags.TRUE_VALUE;

    /**
     * Set only by init. It stays null until init or ensureInit has run.
     */
    private static Context appContext;
    /**
     * Null when createSharedPrefs could not find the other package.
     */
    private static SharedPreferences sharedPrefs;

    private static String remoteRequestAction =
        "com.obletec.bplusc.httpservice.remoterequest";

    private static String nativeRequestAction =
        "com.obletec.bplusc.presenter.nativerequest";

    public static String portalUrl = "client.reader.example/reader/portalapi";

    private static boolean initialized = false;

    public static String apiVersion = "3.0";

    private static String testHost = "10.0.0.172";

    private static String cachedPath = null;

    /**
     * Returns the static testHost field unchanged.
     */
    public static String getTestHost() {
        return testHost;
    }

    /**
     * Builds a cache name from the hash of the key plus the suffix. For example, "abc" and
     * ".jpg" give "96354.jpg". A null suffix with a non-empty key gives "96354.null". A null key
     * returns null.
     */
    public static String cacheFileName(String key,
            String suffix) {
        String fileName = null;
        if ((suffix == null) && (!StringUtils2.isEmpty(key)))
            fileName = String.valueOf(key.hashCode() + ".null");
        else if (key != null)
            fileName = String.valueOf(key.hashCode()) + suffix;
        return fileName;
    }

    /**
     * Appends ".lrc" to the hash code, so "abc" gives "96354.lrc". A null name throws
     * NullPointerException, because hashCode is called on it directly.
     */
    public static String lrcFileName(String name) {
        return String.valueOf(name.hashCode() + ".lrc");
    }

    /**
     * With "abc" and "jpg" this returns "96354.jpg", with the dot added here. A null or empty name
     * gives the empty string instead.
     */
    public static String hashedName(String name,
            String extension) {
        if (!TextUtils.isEmpty(name))
            return name.hashCode() + "." + extension;
        return "";
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * The context must be stored before createSharedPrefs runs, because that method reads it back
     * through getContext and would otherwise call createPackageContext on null.
     */
    public static void init(Context context) {
        appContext = context;

        sharedPrefs = createSharedPrefs();
    }

    /** Initializes with the application's context, unless init has run. */
    public static void ensureInit() {
        if (appContext == null && AppConfig.getContext() != null) {
            init(AppConfig.getContext());
        }
    }

    public static String getCachedPath() {
        return cachedPath;
    }

    /**
     * Joins three parts in order: the client version (empty when null), a user id and the sign
     * key. The user id comes from AppPreferences when MainRouter.getUserPermission is true, and
     * from MainRouter otherwise. The return value is the CipherHelper.md5HexBytes result over that
     * text, turned into a String.
     */
    public static String buildSignature() {
        String version = AppConfig.getClientVersion();
        if (version == null)
            version = "";
        StringBuffer buffer = new StringBuffer(version);
        if (MainRouter.getUserPermission(AppConfig.getContext()))
            buffer.append(AppPreferences.getUserId());
        else
            buffer.append(MainRouter.getUserId(AppConfig
                    .getContext()));
        buffer.append(AppConfig.getSignKey());
        CipherHelper.getInstance();
        new String(CipherHelper.md5HexBytes(buffer.toString()
                .getBytes()));
        // getBytes with no argument uses the platform default charset, both for the input text and
        // for the returned String.
        return new String(CipherHelper.md5HexBytes(buffer
                .toString().getBytes()));
    }

    public static String getNativeRequestAction() {
        return nativeRequestAction;
    }

    /**
     * "abc" gives "96354". Null input gives null rather than throwing.
     */
    public static String hashOf(String text) {
        if (text != null)
            return String.valueOf(text.hashCode());
        return null;
    }

    /**
     * Queries the book list for rows whose type column equals "0". The result is true when at
     * least one such row exists.
     */
    public static boolean hasPendingDownloads() {
        return 0 < BookDatabaseManager
                .getInstance()
                .queryBookList(
                        DownloadDao.Properties.type.columnName + " = ?",
                        new String[] { "0" },
                        null).size();
    }

    /**
     * Returns true only when the path is non-null and non-empty, the file exists, and File.delete
     * succeeds. Any exception during the delete gives false. The method is synchronized on the
     * class, so concurrent deletes run one at a time.
     */
    public static synchronized boolean deleteFile(String path) {
        boolean deleted = false;
        if ((path != null) && (!"".equals(path))) {
            File file = new File(path);
            if (file.exists())
                try {
                    deleted = file.delete();
                    return deleted;
                } catch (Exception e) {
                    return false;
                }
        }

        return false;
    }

    /**
     * Does nothing unless an update URL is stored. Otherwise it first closes an upgrade dialog
     * marked as shown. It then issues a pause request for the update item when no download rows
     * have type 0 or 2. Last, it deletes the update package, named by the URL's hash, from two
     * locations.
     */
    public static void cleanupDownload() {
        // 获取upgrate的url下载
        String updateUrl = AppPreferences.getUpdateUrl();
        if (updateUrl != null) {
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.sourceUrl = updateUrl;

            Context context;
            if (CMActivity.isUpgradeDialogShown) {
                context = AppConfig.getContext();
                try {
                    RouterRequest routerRequest = RouterRequest
                            .create(context).provider("provider_main")
                            .action("action_main_finishUpgradeDialog");
                    Router.getInstance(MaApplication.getInstance()).route(context,
                            routerRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The flag is cleared even when routing threw, because the exception is caught
                // just above.
                CMActivity.isUpgradeDialogShown = false;
            }

            if (BookDatabaseManager.getInstance().getBooks(
                    DownloadDao.Properties.type.columnName + " = 0 or "
                            + DownloadDao.Properties.type.columnName + " = 2", null,
                    DownloadDao.Properties.chapterId.columnName).size() == 0) {
                // Built with appContext, so it gets null if init has not run.
                final DownloadPresenter pausePresenter = new DownloadPresenter(
                        appContext, DownloadTypes.DownloadAction.DOWNLOAD_PAUSE);

                Bundle downloadInfoBundle2 = new Bundle();
                downloadInfoBundle2.putSerializable("downloadData",
                        downloadItem);
                downloadInfoBundle2.putString("url", updateUrl);
                pausePresenter.prepareRequest(downloadInfoBundle2);
            }

            // Deletes the copy under the storage root, for example "<root>Reader/Books/96354.apk"
            // when the URL's hash code is 96354.
            deleteFile(new StringBuffer().append(StorageManager.rootPath)
                    .append("Reader/Books/").append(hashOf(updateUrl))
                    .append(".apk").toString());
            // Deletes the copy under a fixed app-private data directory, using the same hashed
            // name.
            deleteFile(new StringBuffer().append("/data/data/com.renvilia.reader.ui/").append("Reader/Books/")
                    .append(hashOf(updateUrl)).append(".apk").toString());
        }

    }

    /**
     * The file path is the books dir, "_", the name and ".cfg", so the name "foo" maps to
     * "<booksDir>_foo.cfg". A missing file is created empty and an empty Properties is returned. A
     * creation failure is tracked with event offset 7005 and also returns empty. Read errors,
     * including OutOfMemoryError, are caught, and whatever had been loaded is returned.
     */
    private static Properties loadPluginConfig(String name) {
        Properties properties = new Properties();
        File file = new File(StorageManager.getBooksDir() + "_" + name + ".cfg");
        if (!file.exists())
            try {
                file.createNewFile();
                return properties;
            } catch (IOException e) {
                e.printStackTrace();
                String eventid = ReturnCodes.code03
                        + (ReturnCodes.rangeStart3 + 7005);
                CMTrackLog.getInstance().logErrorWithThrowable(
                        new TrackEvent("Service", eventid), null,
                        e);
                return properties;
            }

        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            properties.load(input);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            String eventid = ReturnCodes.code03
                    + (ReturnCodes.rangeStart3 + 7005);
            CMTrackLog.getInstance().logErrorWithThrowable(
                    new TrackEvent("Service", eventid), null,
                    e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released whether load succeeded or threw.
            if (input != null)
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return properties;
    }

    public static String getPluginConfig(String name,
            String key) {
        // Returns null when the key is absent, since Properties.get gives null for an unknown key.
        return (String) loadPluginConfig(name).get(key);
    }

    /**
     * Returns the loaded Properties itself as the map, so later changes to it are not written back
     * to the file.
     */
    public static Map<Object, Object> getPluginConfigMap(String name) {
        return loadPluginConfig(name);
    }

    /**
     * Merges rather than replaces: the current file is loaded, non-null entries from values are
     * laid over it, and the whole set is written back. Entries with a null key or a null value are
     * skipped, so a null value never removes an existing key.
     */
    public static void savePluginConfig(String name,
            Map<String, String> values) {
        Properties properties = loadPluginConfig(name);
        Iterator iterator = values.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if ((key == null) || (values.get(key) == null))
                continue;
            properties.setProperty(key, values.get(key));
        }

        try {
            properties.store(
                    new FileOutputStream(new File(StorageManager
                            .getBooksDir() + "_" + name + ".cfg")),
                    "PlugIn_Configuration File");
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException is tracked. FileNotFoundException is caught first and only printed.
            String eventid = ReturnCodes.code03
                    + (ReturnCodes.rangeStart3 + 7005);
            CMTrackLog.getInstance().logErrorWithThrowable(
                    new TrackEvent("Service", eventid), null, e);
        }
    }

    /**
     * Deletes the books-dir .cfg file for this name if it exists. The result of delete is not
     * checked.
     */
    public static void removePluginConfig(String name) {
        File file = new File(StorageManager.getBooksDir() + "_"
                + name + ".cfg");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Same pattern as loadPluginConfig, but it uses the apk dir. A failure to create the file is
     * silent, and read errors are printed but not tracked.
     */
    private static Properties loadApkConfig(String name) {
        Properties properties = new Properties();
        File file = new File(StorageManager.getApkDir() + "_"
                + name + ".cfg");
        FileInputStream input = null;
        if (!file.exists()) {
            try {
                file.createNewFile();
                return properties;
            } catch (IOException e) {
            }
            return properties;
        }

        try {
            input = new FileInputStream(file);
            properties.load(input);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null)
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return properties;
    }

    /**
     * Same as loadApkConfig, but it reads from the third-apk directory.
     */
    private static Properties loadCacheConfig(String name) {
        Properties properties = new Properties();
        File file = new File(StorageManager.getThirdApkDir() + "_"
                + name + ".cfg");
        FileInputStream input = null;
        if (!file.exists()) {
            try {
                file.createNewFile();
                return properties;
            } catch (IOException e) {
            }
            return properties;
        }

        try {
            input = new FileInputStream(file);
            properties.load(input);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null)
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return properties;
    }

    public static String getApkConfig(String name,
            String key) {
        return (String) loadApkConfig(name).get(key);
    }

    public static String getCacheConfig(String name,
            String key) {
        return (String) loadCacheConfig(name).get(key);
    }

    /**
     * Same merge-then-store rule as savePluginConfig, applied to the apk-dir file. IOException is
     * printed only, not tracked.
     */
    public static void saveApkConfig(String name,
            Map<String, String> values) {
        Properties properties = loadApkConfig(name);
        Iterator iterator = values.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if ((key == null) || (values.get(key) == null))
                continue;
            properties.setProperty(key, values.get(key));
        }

        try {
            properties.store(
                    new FileOutputStream(new File(StorageManager.getApkDir()
                            + "_" + name + ".cfg")),
                    "Apk_Configuration File");
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the same books-dir file that removePluginConfig targets.
     */
    public static void clearPluginConfig(String name) {
        File file = new File(StorageManager.getBooksDir() + "_"
                + name + ".cfg");
        if (file.exists())
            file.delete();
    }

    /**
     * Deletes this name's .cfg file in the third-apk directory if present.
     */
    public static void deleteCacheConfig(String name) {
        File file = new File(StorageManager.getThirdApkDir() + "_"
                + name + ".cfg");
        if (file.exists())
            file.delete();
    }

    public static boolean isValidUrl(String url) {
        boolean valid = false;
        URI uri;
        try {
            uri = URI.create(url);
            if (uri == null)
                return false;
        } catch (Exception e) {
            return false;
        }
        String host = uri.getHost();
        if ((host != null) && ((host != null) && (!"".equals(host)))) {
            valid = true;
        }
        return valid;
    }

    /**
     * Only 404 (offset 7007) and 500 (offset 7006) are logged. Every other code is ignored.
     */
    public static void logHttpError(int responseCode) {
        String eventid = null;
        switch (responseCode) {
        case 404: {
            eventid = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7007);
            CMTrackLog.getInstance().logEvent(new TrackEvent("Service", eventid), null,
                    "CM_HttpResponseCode getResponseCode entered : responseCode = 404");
            break;
        }
        case 500: {
            eventid = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7006);
            CMTrackLog.getInstance().logEvent(new TrackEvent("Service", eventid), null,
                    "CM_HttpResponseCode getResponseCode entered : responseCode = 500");
            break;
        }
        default:
            break;
        }
    }

    /**
     * Logs 404, 302 and 500 with offsets 7020, 7021 and 7019, putting the resource URL in each
     * message. Other codes are ignored.
     */
    public static void logDownloadError(int responseCode, String url) {
        String eventid = null;
        String msg = null;
        switch (responseCode) {
        case 404: {
            eventid = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7020);
            msg = "Download getResponseCode entered : responseCode = 404"
                    + ",resource url = " + url;
            CMTrackLog.getInstance().logEvent(new TrackEvent("Service", eventid), null, msg);
            break;
        }
        case 302: {
            eventid = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7021);
            msg = "Download getResponseCode entered : responseCode = 302"
                    + ",resource url = " + url;
            CMTrackLog.getInstance().logEvent(new TrackEvent("Service", eventid), null, msg);
            break;
        }
        case 500: {
            eventid = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7019);
            msg = "Download getResponseCode entered : responseCode = 500"
                    + ",resource url = " + url;
            CMTrackLog.getInstance().logEvent(new TrackEvent("Service", eventid), null, msg);
            break;
        }
        default:
            break;
        }
    }

    /**
     * 404 and 500 go through logMessage with offsets 7010 and 7009, while 302 goes through
     * logEvent with offset 7011. Other codes are ignored.
     */
    public static void logUpgradeError(int responseCode) {
        String eventid = null;
        switch (responseCode) {
        case 404: {
            eventid = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7010);
            CMTrackLog.getInstance().logMessage(eventid,
                    "Upgrade getResponseCode entered : responseCode = 404");
            break;
        }
        case 302: {
            eventid = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7011);
            CMTrackLog.getInstance().logEvent(new TrackEvent("Service", eventid), null,
                    "Upgrade getResponseCode entered : responseCode = 302");
            break;
        }
        case 500: {
            eventid = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7009);
            CMTrackLog.getInstance().logMessage(eventid,
                    "Upgrade getResponseCode entered : responseCode = 500");
            break;
        }
        default:
            break;
        }
    }

    /**
     * Four headers are added directly, then the map entries are added in HashMap order, which is
     * unspecified. addHeader appends rather than replaces, so names added both ways appear twice
     * on the request.
     */
    public static void addRequestHeaders(HttpGet request) {
        request.addHeader("x-sourceid", "YOUR_SOURCE_ID");
        request.addHeader("x-apptype", "3");
        request.addHeader("x-imsi", DeviceInfo.getInstance().getImei());
        request.addHeader("x-macaddress", DeviceInfo.getInstance().getMacAddress());
        String url = request.getURI().toString();

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AppConfig.buildUserAgent());
        headers.put("client_version", AppConfig.getClientVersion());
        headers.put("terminalUniqueId",
                DeviceInfo.getInstance().getDeviceId());
        headers.put("x-imsi", DeviceInfo.getInstance().getImei());
        headers.put("x-macaddress", DeviceInfo
                .getInstance().getMacAddress());
        headers.put("Cookie",
                SessionCookieHelper.getInstance().getCookiesForRequest(url));

        // Math.random() lies in [0, 1), so this gives an integer from 1000 to 9999, for example
        // 0.5 gives "5500".
        String sRand = "" + (int) (Math.random() * 9000 + 1000);

        // The token, the same random value and the user id are sent only when getLtk returns
        // non-empty text for this random value.
        if (!TextUtils.isEmpty(LoginPreferences.getLtk(sRand))) {
            headers.put("cltk",
                    LoginPreferences.getLtk(sRand));
            headers.put("x-random", sRand);

            headers.put("x-user-id",
                    AppPreferences.getUserId());
        }

        for (String key : headers.keySet()) {
            String value = headers.get(key);
            request.addHeader(key, value);
        }
    }

    /**
     * Maps "WIFI" to 1, "4G" to 4, "3G" to 3 and "2G" to 2. Any other or empty generation gives 0.
     */
    public static int getNetworkType() {
        String generation = NetworkMonitor.getNetworkGeneration();
        int value = 0;
        if (!StringUtils2.isEmpty(generation)) {
            if ("WIFI".equals(generation)) {
                value = 1;
            } else if ("4G".equals(generation)) {
                value = 4;
            } else if ("3G".equals(generation)) {
                value = 3;
            } else if ("2G".equals(generation)) {
                value = 2;
            }
        }
        return value;
    }

    /**
     * Reads preferences of the package com.obletec.bplusc. Returns null when that package is not
     * installed, so sharedPrefs may stay null after init.
     */
    private static SharedPreferences createSharedPrefs() {
        SharedPreferences sharedPrefs = null;
        try {
            Context appCtx = NetworkConfig.getContext();
            Context pkgCtx = appCtx.createPackageContext("com.obletec.bplusc",
                    Context.CONTEXT_IGNORE_SECURITY);

            sharedPrefs = pkgCtx.getSharedPreferences(
                    "CMReader",
                    32768);
        } catch (PackageManager.NameNotFoundException e) {
            // nothing to do here
        }
        return sharedPrefs;
    }

    public static String buildCacheFilePath(String url) {
        String suffix;
        if ((url == null) || ("".equals(url)))
            suffix = null;
        else
            suffix = url.substring(url.lastIndexOf("."));
        if ((suffix != null) && (suffix.length() > 5))
            suffix = null;
        return StorageManager.getImagesDir()
                + cacheFileName(url, suffix);
    }

    /**
     * Highest file count kept in the images directory after trimming.
     */
    private static final int IMAGECACHE_SIZE = 500;

    /**
     * Trims only when the directory holds more than 500 entries. Exceptions and Errors are both
     * caught and printed, so a failed trim never reaches the caller.
     */
    public static void trimCache() {
        try {
            String dir = StorageManager.getImagesDir();
            File dirFile = new File(dir);
            int count = 0;
            if (dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                if (files != null)
                    count = files.length;
            }
            if (count > IMAGECACHE_SIZE)
                deleteOldestFiles(StorageManager.getImagesDir());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Sorts entries oldest first and deletes the first count - 500. For example, 520 files means
     * the 20 oldest are deleted.
     */
    private static void deleteOldestFiles(String dir) {
        try {
            File dirFile = new File(dir);
            if ((dirFile.exists()) && (dirFile.isDirectory())) {
                File[] files = dirFile.listFiles();
                Arrays.sort(files, new FileAgeComparator());
                int count = files.length;
                for (int j = 0; j < count - IMAGECACHE_SIZE; j++)
                    files[j].delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static final class FileAgeComparator
            implements Comparator<File> {
        public final int compare(File first, File second) {
            // Returns only the sign of the difference, because casting a long difference to int
            // could flip its sign. Sorting with it puts the oldest lastModified first.
            long diff = first.lastModified() - second.lastModified();
            return diff < 0L ? -1 : diff > 0L ? 1 : 0;
        }
    }

    /**
     * The version comes from the stored update version when present. Otherwise it is everything
     * after "clversion=" in the update URL, and failing both it is the client version. A URL
     * ending in "clversion=5.2" with wifi true gives "5.2-WIFI.apk", while wifi false gives
     * "5.2.apk".
     */
    public static String getUpdateApkName(boolean wifi) {
        String version = AppConfig.getClientVersion();
        if (!StringUtils2.isEmpty(AppPreferences.getUpdateVersion())) {
            version = AppPreferences.getUpdateVersion();
        } else {
            String updateUrl = AppPreferences.getUpdateUrl();
            int pos = 0;
            if (!StringUtils2.isEmpty(updateUrl)) {
                if (updateUrl.length() > 0) {
                    pos = updateUrl.indexOf("clversion=");
                }
                if (-1 != pos) {
                    // Takes the whole rest of the URL, so any parameters after clversion also end
                    // up in the file name.
                    version = updateUrl.substring(pos + "clversion=".length());
                }
            }
        }

        StringBuffer version4File = new StringBuffer(version);
        if (wifi)
            version4File.append("-WIFI");
        version4File.append(".apk");
        new StringBuilder().append("[HttpDownloadMiguApkQueue] getUpdateApkName filename = ").append(version4File.toString());
        return version4File.toString();
    }
}
