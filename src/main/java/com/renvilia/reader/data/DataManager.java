package com.renvilia.reader.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Process;
import android.view.Window;


/**
 * The settings and login state of the newer old screens, kept in the preferences file
 * "reader_data": set... changes a value in memory, save() writes the changes. init(context) loads
 * the file once per process; a screen's first init also takes the heights of its status and title
 * bars. Without init the getters answer their defaults.
 */
public final class DataManager {

    private static final String FILE = "reader_data";

    private static DataManager instance;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static int statusBarHeight;
    private static int titleBarHeight;

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /** Loads the settings; from an activity, also the heights of its status and title bars. */
    public static synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
            if (prefs.getInt("processId", 0) != Process.myPid()) {
                prefs.edit().putInt("processId", Process.myPid()).apply();
            }
        }
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            Rect frame = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
            int contentTop = window.findViewById(Window.ID_ANDROID_CONTENT) == null ? 0
                    : window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
            titleBarHeight = Math.max(0, contentTop - statusBarHeight);
        }
    }

    private static SharedPreferences.Editor edit() {
        if (prefs == null) {
            throw new IllegalStateException("DataManager.init has not run");
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    /** Writes the changes made since the last save. */
    public static synchronized boolean save() {
        if (editor == null) {
            return prefs != null;
        }
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }

    public static boolean saveSettings() {
        return save();
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    public static void setStatusBarHeight(int height) {
        statusBarHeight = height;
    }

    public static int getTitleBarHeight() {
        return titleBarHeight;
    }

    /** Nothing may go to the network while the app runs offline. */
    public static boolean isNetworkDisabled() {
        return prefs != null && prefs.getBoolean("offlineMode", false);
    }

    public static boolean isOnlineMode() {
        return !isNetworkDisabled();
    }

    /** The main screen has to be built again: a reset was asked for and is not done yet. */
    public static boolean needsReload() {
        return isResetRequested() || isResetPending();
    }

    /** Asks for the main screen to be built again when it shows next. */
    public static void resetMainScreen() {
        setResetRequested(true);
        save();
    }

    /** The first value of the stored settings that ConfigStore holds. */
    public static int getDefaultValue() {
        return 1;
    }

    public static int getConfigValue() {
        return getDefaultValue();
    }

    public static int getDefaultMode() {
        return getDefaultValue();
    }

    public static int getDefaultSetting() {
        return getDefaultValue();
    }

    public static String getUserId() {
        return prefs == null ? null : prefs.getString("userId", null);
    }

    public static void setUserId(String value) {
        edit().putString("userId", value);
    }

    public static String getAccount() {
        return prefs == null ? null : prefs.getString("account", null);
    }

    public static String getEncryptedUsername() {
        return prefs == null ? "" : prefs.getString("encryptedUsername", "");
    }

    public static void setEncryptedUsername(String value) {
        edit().putString("encryptedUsername", value);
    }

    public static String getEncryptedPassword() {
        return prefs == null ? "" : prefs.getString("encryptedPassword", "");
    }

    public static void setEncryptedPassword(String value) {
        edit().putString("encryptedPassword", value);
    }

    public static String getEncryptedToken() {
        return prefs == null ? null : prefs.getString("encryptedToken", null);
    }

    public static String getSessionId() {
        return prefs == null ? null : prefs.getString("sessionId", null);
    }

    public static String getUserKey() {
        return prefs == null ? null : prefs.getString("userKey", null);
    }

    public static String getGatewayAddress() {
        return prefs == null ? null : prefs.getString("gatewayAddress", null);
    }

    public static void setAutoLogin(boolean value) {
        edit().putBoolean("autoLogin", value);
    }

    public static boolean isRememberPassword() {
        return prefs == null ? false : prefs.getBoolean("rememberPassword", false);
    }

    public static void setRememberPassword(boolean value) {
        edit().putBoolean("rememberPassword", value);
    }

    public static boolean isAutoSubscribe() {
        return prefs == null ? false : prefs.getBoolean("autoSubscribe", false);
    }

    public static void setAutoSubscribe(boolean value) {
        edit().putBoolean("autoSubscribe", value);
    }

    public static void setSinaBound(boolean value) {
        edit().putBoolean("sinaBound", value);
    }

    public static void setTencentBound(boolean value) {
        edit().putBoolean("tencentBound", value);
    }

    public static void setRenrenBound(boolean value) {
        edit().putBoolean("renrenBound", value);
    }

    public static void setKaixinBound(boolean value) {
        edit().putBoolean("kaixinBound", value);
    }

    public static void setBindSinaWeibo(boolean value) {
        edit().putBoolean("bindSinaWeibo", value);
    }

    public static void setBindWeiboList(String value) {
        edit().putString("bindWeiboList", value);
    }

    public static void setVisitor(boolean value) {
        edit().putBoolean("visitor", value);
    }

    public static int getFontSize() {
        return prefs == null ? 18 : prefs.getInt("fontSize", 18);
    }

    public static void setFontSize(int value) {
        edit().putInt("fontSize", value);
    }

    public static boolean isNightMode() {
        return prefs == null ? false : prefs.getBoolean("nightMode", false);
    }

    public static void setNightMode(boolean value) {
        edit().putBoolean("nightMode", value);
    }

    public static int getBrightness() {
        return prefs == null ? -1 : prefs.getInt("brightness", -1);
    }

    public static float getLineHeight() {
        return prefs == null ? 1.2f : prefs.getFloat("lineHeight", 1.2f);
    }

    public static String getStorageLocation() {
        return prefs == null ? "phone" : prefs.getString("storageLocation", "phone");
    }

    public static void setStorageLocation(String value) {
        edit().putString("storageLocation", value);
    }

    public static String getStorePosition() {
        return prefs == null ? "phone" : prefs.getString("storePosition", "phone");
    }

    public static void setStorePosition(String value) {
        edit().putString("storePosition", value);
    }

    public static int getVersionType() {
        return prefs == null ? -1 : prefs.getInt("versionType", -1);
    }

    public static void setVersionType(int value) {
        edit().putInt("versionType", value);
    }

    public static void setBookType(String value) {
        edit().putString("bookType", value);
    }

    public static void setPageId(String value) {
        edit().putString("pageId", value);
    }

    public static void setPageName(String value) {
        edit().putString("pageName", value);
    }

    public static void setSearchCategory(String value) {
        edit().putString("searchCategory", value);
    }

    public static void setSearchCp(String value) {
        edit().putString("searchCp", value);
    }

    public static String getInitTime() {
        return prefs == null ? null : prefs.getString("initTime", null);
    }

    public static void setInitTime(String value) {
        edit().putString("initTime", value);
    }

    public static void setOfflineMode(boolean value) {
        edit().putBoolean("offlineMode", value);
    }

    public static void setOpenedFromAction(boolean value) {
        edit().putBoolean("openedFromAction", value);
    }

    public static boolean isStartedFromOutside() {
        return prefs == null ? false : prefs.getBoolean("startedFromOutside", false);
    }

    public static void setStartedFromOutside(boolean value) {
        edit().putBoolean("startedFromOutside", value);
    }

    public static boolean isResetPending() {
        return prefs == null ? false : prefs.getBoolean("resetPending", false);
    }

    public static void setResetPending(boolean value) {
        edit().putBoolean("resetPending", value);
    }

    public static boolean isResetRequested() {
        return prefs == null ? false : prefs.getBoolean("resetRequested", false);
    }

    public static void setResetRequested(boolean value) {
        edit().putBoolean("resetRequested", value);
    }

    public static boolean isForceUpdate() {
        return prefs == null ? false : prefs.getBoolean("forceUpdate", false);
    }

    public static String getUpgradePrompt() {
        return prefs == null ? null : prefs.getString("upgradePrompt", null);
    }

    public static String getUpdateDetail() {
        return prefs == null ? null : prefs.getString("updateDetail", null);
    }

    public static String getUpgradeUrl() {
        return prefs == null ? null : prefs.getString("upgradeUrl", null);
    }

    public static String getDownloadUrl() {
        return prefs == null ? null : prefs.getString("downloadUrl", null);
    }

    public static boolean isNotPromptChecked() {
        return prefs == null ? false : prefs.getBoolean("notPromptChecked", false);
    }

    public static int getProcessId() {
        return prefs == null ? 0 : prefs.getInt("processId", 0);
    }
}
