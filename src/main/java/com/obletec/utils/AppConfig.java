package com.obletec.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.obletec.utils.preferences.AppPreferences;

/**
 * 整个应用公共使用的配置: 应用 Context, 客户端版本号, 渠道号, 服务器地址和会话 token.
 *
 * 服务器地址取自当前环境 (environment); 系统属性 "reader.server" (如 "127.0.0.1:8080")
 * 设置时, 门户和下载地址都改指向该主机.
 */
public final class AppConfig {

    /** 服务器环境 */
    public enum Environment2 {
        PRODUCTION, TEST
    }

    /** 当前使用的环境 */
    public static Environment2 environment = Environment2.PRODUCTION;

    /** 指向本机服务器的设置项 (系统属性名) */
    public static final String SERVER_PROPERTY = "reader.server";

    /** 为 true 时输出调试日志, 并按调试方式处理部分字段 */
    public static boolean logEnabled = false;

    /** 门户接口地址 (不含协议头), 由 applyEnvironmentConfig 填入 */
    public static String portalUrl = null;

    /** 签名证书的 MD5 */
    public static String signatureMd5 = "d525163a0aaa9b96734d2c58fb661713";

    private static final String CLIENT_VERSION = "CMREADBC_Android_WH_V7.95_ty_181017";

    private static String signKey = null;

    private static String downloadHost = null;

    private static Context context = null;

    private static String channelId = null;

    private static String sessionId = null;

    private static String userAgent = null;

    private static AppConfig instance;

    private boolean enabled = true;

    private boolean loginFinished = false;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** Whether a splash screen is up. None of the app's screens shows one, so this stays false. */
    public boolean isSplashShown() {
        return false;
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : (ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext());
        com.obletec.config.app.AppConfig.appContext = context;
        com.obletec.config.app.AppConfig.context = context;
    }

    /** 应用的 Context; 还没有设置时取本进程的 Application (没有 Application 类设置它的时候) */
    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    setContext((Context) app);
                }
            } catch (Exception e) {
                // not in an app process
            }
        }
        return context;
    }

    public static Context getAppContext() {
        return getContext();
    }

    /** 应用的 Context 已经设置 */
    public static boolean isInitialized() {
        return context != null;
    }

    /** 按当前环境填入服务器地址; 设置了 "reader.server" 时改指向该主机. */
    public static synchronized void applyEnvironmentConfig() {
        String host;
        switch (environment) {
            case TEST:
                signKey = "YOUR_TEST_API_KEY_3";
                portalUrl = "203.0.113.2:9092/reader/portalapi";
                host = "203.0.113.2:8110";
                break;
            case PRODUCTION:
            default:
                signKey = "YOUR_API_KEY";
                portalUrl = "client.reader.example/reader/portalapi";
                host = "dl.reader.example";
                break;
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            portalUrl = server + "/reader/portalapi";
            host = server;
        }
        downloadHost = "http://" + host;
    }

    public static String getSignKey() {
        if (signKey == null) {
            applyEnvironmentConfig();
        }
        return signKey;
    }

    /** 下载服务器地址 (含协议头) */
    public static String getDownloadHost() {
        if (downloadHost == null) {
            applyEnvironmentConfig();
        }
        return downloadHost;
    }

    public static String getClientVersion() {
        return CLIENT_VERSION;
    }

    private static PackageInfo packageInfo() {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** 安装包的版本名, 取不到时为 "" */
    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 安装包的版本号, 取不到时为 0 */
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** 渠道号: 已设置的, 否则保存的, 否则 "" */
    public static String getChannelId() {
        if (TextUtils.isEmpty(channelId)) {
            String saved = AppPreferences.getChannelId();
            channelId = saved == null ? "" : saved;
        }
        return channelId;
    }

    public static void setChannelId(String id) {
        channelId = id;
        if (AppPreferences.getPrefs() != null) {
            AppPreferences.setChannelId(id);
        }
    }

    /** 还没有保存的渠道号, 渠道号要从安装包的预置数据中读取 */
    public static boolean isChannelFromApk() {
        return TextUtils.isEmpty(AppPreferences.getChannelId());
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setTokenId(String token) {
        sessionId = token;
    }

    /**
     * 把 url 中 tokenid= 的值换成当前的会话 token; 没有 tokenid 参数或没有 token 时原样返回.
     */
    public static String stripTokenId(String url) {
        if (url == null || TextUtils.isEmpty(sessionId)) {
            return url;
        }
        int index = url.indexOf("tokenid=");
        if (index < 0) {
            return url;
        }
        int start = index + "tokenid=".length();
        int end = url.indexOf('&', start);
        if (end < 0) {
            end = url.length();
        }
        return url.substring(0, start) + sessionId + url.substring(end);
    }

    /** WebView 和下载请求使用的 User-Agent */
    public static synchronized String buildUserAgent() {
        if (userAgent == null) {
            userAgent = getClientVersion() + "(Android;" + Build.MANUFACTURER + ";" + Build.MODEL
                    + ";Android" + Build.VERSION.RELEASE + ";cn;JSBridge=1.0)";
        }
        return userAgent;
    }

    public static String getUserAgent() {
        return buildUserAgent();
    }

    /** 升级等弹框是否允许弹出 */
    public boolean getEnabled() {
        return enabled;
    }

    public void setLoginFinished(boolean loginFinished) {
        this.loginFinished = loginFinished;
    }
}
