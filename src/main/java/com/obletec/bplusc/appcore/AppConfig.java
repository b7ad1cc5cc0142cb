/*
 * Holds process-wide static configuration and helpers: server settings picked by the environment
 * constant, the application Context, the session token and timestamp, the backed-up visitor
 * cookie, feature flags, and start-up and exit routines. Server values load lazily: the getters
 * for version, apiKey, portalApiUrl and fcodeUrl call loadEnvConfig while their field is still
 * null, and one call fills all of them together. init is the start-up routine; it sets the
 * timestamp, empties the response cache, touches helper singletons and restores the saved cookie.
 * Many methods are thin aliases that forward to getStringById, getTokenId, getVersion or
 * readAssetFile.
 */
package com.obletec.bplusc.appcore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.obletec.bplusc.TrafficStatistics.TrafficUtils;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.uilib.activity.ActivityStack;
import com.obletec.uilib.floating.FloatingWindowManager;
import com.obletec.utils.database.DatabaseManager;
import com.obletec.utils.prompt.PromptManager;
import com.obletec.utils.sms.DeviceIds;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.ObletecApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * 保存整个应用程序公共使用的变量， 诸如:
 * 应用版本号, 服务器URL集合等
 */
public class AppConfig
{

	/** 当前使用的环境号 */

    public final static int environment = ServerEnv.ENV_1;

    /***
     * 服务器环境号
     */
    public final static class ServerEnv
    {
        /**  暂时仅支持4套环境 */
        public final static int ENV_1 = 1;
        /**
         * ENV_2 to ENV_4 select the alternate address sets in loadEnvConfig; any other value falls
         * to its default branch.
         */
        public final static int ENV_2 = 2;
        public final static int ENV_3 = 3;
        public final static int ENV_4 = 4;
    }

    /** 版本号 */
    public static String version = null;

    /** API KEY */
    private static String apiKey = null;

    /** 业务处理的URL */
    public static String portalApiUrl = null;

    /** 下载域名 */
    private static String downloadHost = null;

    /** F码URL */
    private static String fcodeUrl = null;

    /** 应用Context */
    private static Context appContext = null;

    /** token id */
    private static String tokenId = null;

    /** time stamp */
    private static String timeStamp = null;

    public static boolean hceCooperationEnabled = false;

    public static boolean heatValueEnabled = false;

    /**
     * Returns the version for the configured environment, loading all server settings on the first
     * call; later calls reuse the static field.
     */
    public static String getVersion()
    {
        if(version == null)
        {
            loadEnvConfig();
        }
        return version;
    }

    /**
     * Lookup order: cached value, then NetworkConfig's context, then the current activity's
     * application context, then ObletecApplication. A null result is not cached, so the next call
     * tries again.
     */
    public static Context getAppContext()
    {
        if(appContext == null)
        {
            // 优先从NetworkConfig中获取
            if(NetworkConfig.getContext() != null)
                appContext = NetworkConfig.getContext();
            else
            {
                if(ActivityStack.getInstance().getCurrentActivity() != null)
                {
                    appContext = ActivityStack.getInstance().getCurrentActivity().getApplicationContext();
                    // The context found through the current activity is also handed to
                    // NetworkConfig, so later lookups find it at the first step.
                    NetworkConfig.init(appContext);
                }
                else
                {
                    appContext = ObletecApplication.getInstance();
                }
            }
        }

        return appContext;
    }

    /**
     * Passing null makes the next getAppContext run its lookup chain again.
     */
    public static void setAppContext(Context appContext)
    {
        AppConfig.appContext = appContext;
    }

    /**
     * The timestamp is set first, so appendTokenParams has a value even before any token arrives.
     */
    public static void init(Context context)
    {
        updateTimeStamp();

        // 清除无效的缓存
        try
        {
            // Only the entries directly inside the cache directory are deleted; File.delete fails
            // without throwing on a non-empty subdirectory, so nested content stays.
            String cachePath = StorageManager.getResponseCacheDir();
            File cacheDir = new File(cachePath);
            if (cacheDir.exists())
            {
                // If listFiles returns null, the resulting exception is caught below and init
                // carries on with the next steps.
                File[] cacheFile = cacheDir.listFiles();
                for (int fileIndex = 0; fileIndex < cacheFile.length; fileIndex++)
                {
                    cacheFile[fileIndex].delete();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The returned instances of these singleton calls are discarded.
        NetworkMonitor.getInstance();
        

        LoginManager2.init(context);
        
    	DeviceInfo.getInstance();
    	// Only an exactly empty stored device id leads to DeviceIds.getImei; a null from
    	// getDeviceId does not match this test.
    	if("".equals(AppPreferences.getDeviceId()))
    	{
    		DeviceIds.getImei(context);
    	}
    	

        // 读取备份的cookies
        visitorCookie = AppPreferences.getKeepCookies();
    }

    /**
     * Fills version, apiKey, portalApiUrl, downloadHost and fcodeUrl together from the branch
     * matching environment; since environment is a final constant equal to ENV_1, only the first
     * branch runs as built.
     */
    public static void loadEnvConfig()
    {
        switch (environment)
        {
            case ServerEnv.ENV_1:
                version = "CMREADBC_Android_WH_V7.95_ty_181017";
                apiKey = "YOUR_API_KEY";
                // portalApiUrl holds host, port and path with no scheme prefix, unlike fcodeUrl.
                portalApiUrl = "client.reader.example/reader/portalapi";
                downloadHost = "dl.reader.example";
                fcodeUrl = "http://fcode.reader.example:80/fcode_api/fcode/getFCode";
                break;
            case ServerEnv.ENV_2:
                version = "CMREADBC_Android_WH_V6.66_161212";
                apiKey = "YOUR_API_KEY";
                portalApiUrl = "203.0.113.1:7480/reader/portalapi";
                downloadHost = "dl.reader.example";
                fcodeUrl = "http://fcode.reader.example:80/fcode_api/fcode/getFCode";
                break;
            case ServerEnv.ENV_3:
                version = "CMREADBC_Android_WH_V6.60_161129";
                apiKey = "YOUR_TEST_API_KEY_3";
                portalApiUrl = "203.0.113.2:9092/reader/portalapi";
                downloadHost = "203.0.113.2:8110";
                fcodeUrl = "http://203.0.113.3:80/fcode_api/fcode/getFCode";
                break;
            case ServerEnv.ENV_4:
                version = "CMREADBC_Android_WH_V6.50_170218";
                apiKey = "YOUR_TEST_API_KEY_4";
                portalApiUrl = "203.0.113.4:19092/reader/portalapi";
                downloadHost = "203.0.113.5:8580";
                fcodeUrl = "http://203.0.113.3:80/fcode_api/fcode/getFCode";
                break;
            default:
                version = "CMREADBC_Android_WH_V6.66_161212";
                apiKey = "YOUR_API_KEY";
                portalApiUrl = "client.reader.example/reader/portalapi";
                downloadHost = "dl.reader.example";
                fcodeUrl = "http://fcode.reader.example:80/fcode_api/fcode/getFCode";
                break;
        }
        // the F-code server follows the setting that points the servers at this machine
        String server = System.getProperty(com.obletec.utils.AppConfig.SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            fcodeUrl = "http://" + server + "/fcode_api/fcode/getFCode";
        }
    }

    public static String getApiKey()
    {
        if(apiKey == null)
        {
            loadEnvConfig();
        }

        return apiKey;
    }

    public static String getPortalApiUrl()
    {
        if(portalApiUrl == null)
        {
            loadEnvConfig();
        }

        return portalApiUrl;
    }

    /**
     * Asks ActivityManager to restart this package, then posts an empty message with a 300 ms
     * delay to a PlainHandler.
     */
    public static void restartApp()
    {
        // Needs NetworkConfig.getContext() to be non-null, unlike getAppContext, which has
        // fallbacks.
        ActivityManager am = (ActivityManager) NetworkConfig.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(NetworkConfig.getContext().getPackageName());

        // PlainHandler binds to the calling thread's Looper, so restartApp must run on a thread
        // that has one, such as the main thread.
        Handler handler = new PlainHandler();
        handler.sendMessageDelayed(new Message(), 300);

    }

    /**
     * 退出应用时执行的逻辑
     */
    public static void exitApp()
    {
        // Exit runs only while the bookshelf screen reports it is showing; otherwise the call does
        // nothing.
        if(LocalMainActivity.isInBookshelf())
        {
            // 先停止下载服务
            AppConfig.getAppContext().stopService(new Intent(AppConfig.getAppContext(),
                    DownloadContentService.class));

            // 上传流量统计记录
            if(statisticsEnabled)
                TrafficUtils.reportTraffic(ObletecApplication.getInstance());

            // 释放数据库
            DatabaseManager.release();

            // System.exit ends the process, so all cleanup has to happen above this call.
            System.exit(0);
        }
    }

    /**
     * 根据字符串形式的id获取提示文字
     */
	public static String getStringByName(String id)
    {
        // StringUtils2.parseInt turns the text id into an int and the prompt is looked up by that
        // code, e.g. "2001" looks up code 2001.
        return getStringById(StringUtils2.parseInt(id));
    }

    public static String getStringById(int id)
    {
        return PromptManager.getInstance().findPromptByCode(id);
    }

    /**
     * Hides the floating window, widens permissions along the path when the apk sits in the app's
     * private data directory, then starts the system installer only if the file exists.
     */
    public static void installApk(final Context context, final String filePath)
    {
        // 隐藏浮窗
        FloatingWindowManager.getInstance().hideOverlay();

        // 逐级修改安装包及其所在目录的权限，否则pm无法读取要安装的apk
        if(!TextUtils.isEmpty(filePath) && filePath.contains("/data/data/com.renvilia.reader.ui/"))
        {
            // Runs chmod 755 on the file and then on each parent in turn; for
            // /data/data/com.renvilia.reader.ui/files/a.apk it changes a.apk, files and
            // com.renvilia.reader.ui, then stops when the path becomes /data/data, which itself is
            // never changed.
            String path = filePath;
            while(true)
            {
                String[] command = new String[] {
                        "chmod", "755", path
                        };
                ProcessBuilder builder = new ProcessBuilder(command);
                try
                {
                    Process process = builder.start();
                    try
                    {
                        // waitFor blocks until chmod exits, so each level is changed before the
                        // loop moves up.
                        process.waitFor();
                    }
                    catch (InterruptedException e)
                    {
                        // Restores the interrupt flag so callers further up can still see the
                        // interruption; the loop goes on.
                        Thread.currentThread().interrupt();
                    }
                    finally
                    {
                        process.destroy();
                    }
                }
                catch (IOException e)
                {
                    // A chmod that fails to start is only logged; the loop still climbs to the
                    // parent.
                    e.printStackTrace();
                }

                int nSlash = path.lastIndexOf("/");
                // Stops at a path with no slash or only a leading one, so the loop cannot run
                // forever on paths outside /data/data.
                if(nSlash <= 0)
                    break;

                path = path.substring(0, nSlash);

                if ("/data/data".equals(path))
                    break;

            }
        }
        // filePath must be non-null here: new File throws NullPointerException on null, and the
        // TextUtils check above guards only the chmod step.
        File file = new File(filePath);
        if(file.exists())
        {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setDataAndType replaces the data given to the constructor and adds the
            // package-archive MIME type the installer matches on.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets a context that is not an activity start the installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void setTokenId(String tokenId)
    {
        AppConfig.tokenId = tokenId;
    }

    public static String getTokenId()
    {
        return tokenId;
    }

    /**
     * Stores the current time in milliseconds since the epoch as a decimal string.
     */
    public static void updateTimeStamp()
    {
        timeStamp = String.valueOf((new Date()).getTime());
        new StringBuilder("update time stamp: ").append(timeStamp);
    }

    /**
     * 这里对外提供统一的带入tokenId或者timeStamp的方法
     *    格式是XXX&tokenid=xxx 或 XXX&timestamp=xxx
     */
    public static String appendTokenParams(String baseStr)
    {
        // A non-empty tokenId wins, otherwise the timestamp is used: "a=1" with token "t9" becomes
        // "a=1&tokenid=t9", and with no token it becomes "a=1&timestamp=" plus the stored
        // milliseconds.
        if(!StringUtils2.isEmpty(tokenId))
            baseStr += "&tokenid=" + tokenId;
        else
        {
            // The same timestamp is reused for every URL until updateTimeStamp runs again, for
            // example from init.
            if(timeStamp == null)
                updateTimeStamp();
            baseStr += "&timestamp=" + timeStamp;
        }

        return baseStr;
    }

    // 从资源文件assets中获取文件内容
    public static String readAssetFile(Context context, String fileName)
    {
        // Reads the whole asset into memory in 1 KB chunks; text is set only after the full read,
        // so any IOException makes the method return "".
        AssetManager am = context.getAssets();
        String text = "";
        InputStream is = null;
        try
        {
            is = am.open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
            }
            // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
            // Android.
            text = new String(out.toByteArray());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    /**
     * 获取Android系统总内存
     */
    public static String getTotalMemorySize()
    {
        // Returns the text after the first colon on the first line of /proc/meminfo, untrimmed and
        // with its unit, e.g. "MemTotal:  3875432 kB" gives "  3875432 kB"; it returns "0" when
        // the file is missing or unreadable.
        String totalSizeStr = "0";

        File file = new File("/proc/meminfo");
        
        if(file.exists())
        {
            BufferedReader br = null;
            try
            {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file))); 
                // On an empty file readLine returns null and split throws NullPointerException,
                // which the general catch absorbs, leaving "0".
                String[] totalLine = br.readLine().split(":");
                if (totalLine.length > 1)
                {
                    totalSizeStr = totalLine[1];
                }
            }
            catch (FileNotFoundException e)
            {
                new StringBuilder("getTotalMemSize, ").append(e.getMessage());
            }
            catch (IOException e)
            {
                new StringBuilder("getTotalMemSize, ").append(e.getMessage());
            }
            catch (Exception e)
            {
                new StringBuilder("getTotalMemSize, ").append(e.getMessage());
            }
            finally
            {
                if (br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
        }
        return totalSizeStr;
    }

    /**
     * 保存备份的Visitor Cookie到Preference
     *  
     * @param rawCookie 原始cookie
     */
    public static void saveVisitorCookie(String rawCookie)
    {
        // rawCookie must be non-null, since indexOf is called on it directly.
        String cookie = rawCookie;
        String visitorId = null;

        // 跳过"userVistorId"及其后一个字符，取11位visitorId
        int beginIndex = cookie.indexOf("userVistorId");
        // The length check makes sure all 11 characters exist; e.g. in
        // "userVistorId=12345678901;x" the marker starts at 0, so beginIndex becomes 13 and the id
        // is "12345678901". Without a full match the raw cookie is saved unchanged. The
        // replacement below uses replaceAll, which treats visitorId as a regular expression and
        // replaces every occurrence in the cookie.
        if(-1 != beginIndex && beginIndex + 13 + 11 <= cookie.length())
        {
            beginIndex += 13;
            int endIndex = beginIndex + 11;
            visitorId = cookie.substring(beginIndex,
                    endIndex);

            // 将cookie中的visitor ID与本地保存的进行对比
            new StringBuilder("setCookiesToPreference() visitorId from B:").append(visitorId)
                    .append("visitorId from C")
                    .append(AppPreferences.getGuestId());

            // visitorId
            if (!"".equals(AppPreferences.getGuestId())
                    && !visitorId.equals(AppPreferences.getGuestId()))
                cookie = cookie.replaceAll(visitorId, AppPreferences.getGuestId());
        }

        // cookie
        visitorCookie = cookie;
        // The possibly rewritten cookie is kept in memory for this process and persisted, so init
        // can restore it on the next start.
        AppPreferences.setKeepCookies(visitorCookie);
    }

    // 备份的visitor cookie
    private static String visitorCookie = "";

    /** 是否支持统计的标志位 */
    public static boolean statisticsEnabled = false;

    public static boolean enabled = true;

    /**
     * Set only by checkFirstStart, so it reads false until that has run.
     */
    private static boolean firstStart = false;

    public static boolean nativeWebQueryEnabled = false;

    public static boolean monthlyEntryEnabled = false;

    /** The silent login starts as a visitor instead of asking for a token. */
    public static boolean preferVisitorLogin = false;

    /** Whether a visitor login first asks the server for the tourist account. */
    public static boolean isTouristInfoEnabled()
    {
        // Fixed to true; no setter exists.
        return true;
    }
    
    /** 签名hash */
    public static String signatureHash = "d525163a0aaa9b96734d2c58fb661713";

    /**
     * The display getters resolve the context through getAppContext on every call.
     */
    public static int getDisplayWidth()
    {
        return DisplayUtils.getWidth(getAppContext());
    }

    public static int getDisplayHeight()
    {
        return DisplayUtils.getHeight(getAppContext());
    }

    public static int getDisplayDensity()
    {
        return DisplayUtils.getDensity(getAppContext());
    }

    public static void setEnabled(boolean enabled)
    {
        AppConfig.enabled = enabled;
    }

    public static boolean isEnabled()
    {
        return AppConfig.enabled;
    }

    public static boolean isFirstStart()
    {
        return AppConfig.firstStart;
    }

    /**
     * A launch counts as first whenever the stored client version differs from getVersion,
     * including when none was stored; the new version is saved, so the reset work runs once per
     * version.
     */
    public static void checkFirstStart()
    {
        // Reset on each call, so a repeat call after the version was saved reports false.
        AppConfig.firstStart = false;

        String newVersion = AppConfig.getVersion();
        String oldVersion = AppPreferences.getClientVersion();

        if(!newVersion.equals(oldVersion))
        {
            new StringBuilder("is First start app, old version is ").append(oldVersion)
                    .append(", new version is ").append(newVersion);
            AppConfig.firstStart = true;

            // Android 6.0及以上没有悬浮窗权限时，重置夜间模式和护眼设置
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(AppConfig.getAppContext()))
            {
                AppPreferences.setLatestThemeNight(false);
                AppPreferences.setEyeProtectionTheme(false);
                AppPreferences.setNightTheme(false);    
                FloatingWindowManager.getInstance().hideOverlay();
            }

            // 更新当前版本
            AppPreferences.setClientVersion(newVersion);

            // 清除可能残留的阅读信息
            AppPreferences.clearRecordReaderInfo();
            AppPreferences.commitEditor();
        }
    }

    /***
     * F码 url
     */
    public static String getFcodeUrl(){
        if(fcodeUrl == null)
        {
            loadEnvConfig();
        }
        return fcodeUrl;
    }

    /** 阅读器恢复的日志消息号 */
    public static final String MSG_ID_READER_RECOVER = "2001";

    /** 来自企信通短信唤醒 */
    public static boolean isFromQxt = false;

    /** 企信通唤醒后待打开的页面 */
    public static boolean qxtPending = false;

    /** 是否预置包渠道 */
    public static boolean isPrePackEnabled = false;

    /** 夜间模式切换标志 */
    public static boolean nightModeFlag = false;

    /** 渠道类型 */
    public enum ChannelType { OFFICIAL, PARTNER }

    public static ChannelType channelType = ChannelType.OFFICIAL;

    /** 服务器模式 */
    public enum ServerMode { PRIMARY, BACKUP }

    public static ServerMode serverMode = ServerMode.PRIMARY;

    /**
     * Same lookup chain and result as getAppContext.
     */
    public static Context getContext()
    {
        return getAppContext();
    }

    /**
     * 根据错误码获取提示文字
     */
    public static String getErrorMessage(String code)
    {
        // The code and message aliases from here down all end in getStringById, through
        // getStringByName when given text.
        return getStringByName(code);
    }

    public static String getErrorMessage(int code)
    {
        return getStringById(code);
    }

    public static String getMessage(String code)
    {
        return getStringByName(code);
    }

    public static String getMessage(int code)
    {
        return getStringById(code);
    }

    public static String get(String code)
    {
        return getStringByName(code);
    }

    public static String get(int code)
    {
        return getStringById(code);
    }

    public static String getMessageByCode(int code)
    {
        return getStringById(code);
    }

    public static String getErrorMessageByCode(int code)
    {
        return getStringById(code);
    }

    public static String getErrorMessageForCode(int code)
    {
        return getStringById(code);
    }

    public static String getStringByCode(int code)
    {
        return getStringById(code);
    }

    public static int getScreenWidth()
    {
        return getDisplayWidth();
    }

    public static int getScreenHeight()
    {
        return getDisplayHeight();
    }

    /**
     * Returns the display width, the same value as getScreenWidth.
     */
    public static int getScreenSize()
    {
        return getDisplayWidth();
    }

    /**
     * Creates the timestamp if it is missing but never refreshes an existing one.
     */
    public static String getTimestamp()
    {
        if (timeStamp == null)
        {
            updateTimeStamp();
        }
        return timeStamp;
    }

    public static String getToken()
    {
        return getTokenId();
    }

    public static void setToken(String token)
    {
        setTokenId(token);
    }

    public static String getUserToken()
    {
        return getTokenId();
    }

    public static String getClientVersion()
    {
        return getVersion();
    }

    public static String getUserAgent()
    {
        // Appends the client version to the http.agent system property, or to "Android" when that
        // property is unset.
        return System.getProperty("http.agent", "Android") + " " + getVersion();
    }

    public static String processUrl(String url)
    {
        return appendTokenParams(url);
    }

    public static String readAssetText(Context context, String fileName)
    {
        return readAssetFile(context, fileName);
    }

    public static String getErrorHtml(Context context, String url)
    {
        return readAssetFile(context, "error.html");
    }

    public static void saveCookie(String rawCookie)
    {
        saveVisitorCookie(rawCookie);
    }

    /** 网页传来的会话 token, 与 com.obletec.utils.AppConfig 的会话同一个 */
    public static void setSessionId(String sessionId)
    {
        // Writes to the other AppConfig class, not this class's tokenId, so getTokenId here does
        // not return this value.
        com.obletec.utils.AppConfig.setTokenId(sessionId);
    }

    public static String getUserId()
    {
        return AppPreferences.getUserId();
    }

    /** 应用中心下载完成的安装包交给系统安装 */
    public static void handleApkDownloaded(Context context, String filePath)
    {
        installApk(context, filePath);
    }

    /** 离线下载提示关闭后，允许再次提示 */
    public static void onOfflineAlertDismissed()
    {
        qxtPending = false;
    }

    private static AppConfig instance;

    /** The one AppConfig object, for callers that hold it as a field. */
    public static AppConfig getInstance()
    {
        // Created on the first call; AppConfig has only static fields, so the instance adds no
        // state of its own.
        if (instance == null)
        {
            instance = new AppConfig();
        }
        return instance;
    }

    /** Whether a download task of this content is queued or running. */
    public static boolean isDownloading(String contentId)
    {
        // Any non-null task found for contentId counts as downloading.
        return com.obletec.network.download.DownloadTaskManager.getInstance().findTaskByContentId(contentId) != null;
    }

    /** URL-encodes the text (UTF-8), for share links and cache keys. */
    public static String encode(String text)
    {
        try
        {
            // For example "a b&c" becomes "a+b%26c"; the JVM always supports UTF-8, so the
            // raw-text fallback below is not reached in practice.
            return java.net.URLEncoder.encode(text, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return text;
        }
    }

    /** The token handed to the picture page's paging script. */
    public static String getMessage()
    {
        // Gives "" rather than null when no token is set.
        return getTokenId() == null ? "" : getTokenId();
    }

    /** Client version and device model, appended to feedback. */
    public static String getDescription()
    {
        // Joins version, device model and Android release with spaces.
        return getVersion() + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** Registration and password requests go through the new account interface. */
    public static boolean newInterface = true;

    /** Steal-book configuration value, 0 until the server sets one. */
    public static int configValue = 0;

    public static boolean isNewInterface()
    {
        return newInterface;
    }

    public static int getConfigValue()
    {
        return configValue;
    }
}
