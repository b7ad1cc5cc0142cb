package com.neusoft.track.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.neusoft.track.config.EnableChangeListener;
import com.neusoft.track.config.SizeLimitConfig;
import com.neusoft.track.core.Tracker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传管理: 保存上传用的令牌, 定时采集终端信号, 日志超过大小上限时触发发送.
 * 令牌保存在 "track_config" 中; 收集端不发令牌, 没有时以空令牌上传.
 */
public final class AuthManager {

    private static AuthManager instance;

    Context context;
    String appId;
    boolean initialized = false;
    boolean enabled = false;
    String signalStrength = "";
    Reporter reporter;
    SizeLimiter sizeLimiter;
    private Timer timer;

    private AuthManager() {
    }

    public static synchronized AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }
        return instance;
    }

    /** 异常的堆栈文本 */
    public static String stackTraceOf(Throwable e) {
        return com.neusoft.track.a.d.a(e);
    }

    public synchronized void init(Context context, String appId) {
        if (initialized || context == null) {
            return;
        }
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.appId = appId;
        this.reporter = new Reporter();
        this.sizeLimiter = new SizeLimiter();
        this.initialized = true;
        new Handler(Looper.getMainLooper()).post(new SignalListenerRegistrar(this));
        // The size check is switched on first, then the config sync and the upload.
        EnableChangeListener sizeLimit = new SizeLimitEnableListener(this);
        sizeLimit.onEnableChanged(true);
        EnableChangeListener config = new ConfigEnableListener(this);
        config.onEnableChanged(true);
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences("track_config", Context.MODE_PRIVATE);
    }

    /** 日志上传的令牌; 没有时为空 */
    public String getLogToken() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString("log_token", "");
    }

    /** 用户信息上传的令牌; 没有时为 null */
    public String getUserInfoToken() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString("userinfo_token", null);
    }

    /** 上报一组统计参数 */
    public void report(Map params) {
        if (reporter != null) {
            reporter.submit(new ReportTask(this, params));
        }
    }

    @SuppressWarnings("unchecked")
    void addCommonParams(Map params) {
        params.put("appId", appId);
        params.put("signal", signalStrength);
        params.put("time", String.valueOf(System.currentTimeMillis()));
    }

    /** 采集一次终端信号 */
    void collectSample() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "sample");
        report(params);
        if (sizeLimiter != null && sizeLimiter.exceeded()) {
            reporter.submit(new DeviceInfoTask(this));
        }
    }

    /** 开始定时采集 (每分钟一次) */
    static void startConfigSync(AuthManager owner) {
        synchronized (owner) {
            if (owner.timer == null) {
                owner.timer = new Timer("TrackSample", true);
                owner.timer.schedule(new PeriodicTask(owner), 60 * 1000L, 60 * 1000L);
            }
        }
    }

    /** 日志已超过上限时立即触发发送 */
    static void startSizeCheck(AuthManager owner) {
        if (owner.sizeLimiter.exceeded()) {
            owner.reporter.submit(new DeviceInfoTask(owner));
        }
    }

    /** 后台执行上报 */
    static final class Reporter {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        void submit(Runnable task) {
            executor.submit(task);
        }
    }

    /** 日志文件的大小上限 */
    final class SizeLimiter {
        private long limit = 5 * 1024 * 1024;

        void setLimit(long bytes) {
            limit = bytes;
        }

        boolean exceeded() {
            Tracker tracker = Tracker.getInstance();
            if (tracker == null) {
                return false;
            }
            File current = tracker.currentLogFile();
            return current.exists() && current.length() > limit;
        }
    }
}
