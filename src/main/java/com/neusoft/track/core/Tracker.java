package com.neusoft.track.core;

import android.content.Context;

import com.neusoft.track.record.LogRecord;
import com.neusoft.track.thread.PostingLooperThread;
import com.neusoft.track.thread.SendLogRunnable;
import com.neusoft.track.upload.AuthManager;
import com.neusoft.track.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 日志采集: 每条记录作为一行 JSON 追加到应用目录下的 track/current.log; flush 时把当前文件
 * 改名为待发送文件, 交给 LogUploader 在后台线程发送, 发送成功后删除.
 */
public class Tracker {

    private static Tracker instance;

    public String appId;
    public String deviceId;
    public String channel;
    public String userToken;
    public String userAgent;

    protected final Context context;

    private String userId;
    private String version;
    private String extra = "";
    private boolean enabled = true;
    private boolean initialized = false;
    private PostingLooperThread sendThread;

    public Tracker(Context context) {
        this.context = context;
        instance = this;
    }

    /** 最近创建的采集器; 还没有时用应用的 Context 建一个 */
    public static synchronized Tracker getInstance() {
        // Without an application that made one (the library's CrashApplication does), the first
        // call makes one on the app's context.
        if (instance == null && com.obletec.utils.AppConfig.getContext() != null) {
            new Tracker(com.obletec.utils.AppConfig.getContext());
        }
        return instance;
    }

    /** 准备日志目录和上传管理 */
    public synchronized void init() {
        if (!initialized && context != null) {
            logDir().mkdirs();
            AuthManager.getInstance().init(context, appId);
            // The request queue that the log upload posts through.
            com.neusoft.track.upload2.RequestManager.init(context);
            initialized = true;
        }
    }

    public void init(boolean enabled, String version) {
        this.enabled = enabled;
        this.version = version;
        init();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** 随每条记录写入的附加信息 */
    public void setExtra(String extra) {
        this.extra = extra == null ? "" : extra;
    }

    public boolean isEnabled() {
        return enabled;
    }

    protected File logDir() {
        return new File(context.getFilesDir(), "track");
    }

    /** 当前写入的日志文件 */
    public File currentLogFile() {
        return new File(logDir(), "current.log");
    }

    /**
     * 记一条日志: 级别 ("2" 错误, "3" 信息), 事件码, 内容, 详情, 以及可选的错误码, 错误信息和错误详情.
     */
    public synchronized void report(String level, String eventId, String message, String detail,
            String errorCode, String errorMessage, String errorDetail) {
        if (!enabled || context == null) {
            return;
        }
        init();
        JSONObject record = new JSONObject();
        try {
            record.put("time", System.currentTimeMillis());
            record.put("level", level);
            record.put("eventId", eventId);
            record.put("message", message);
            record.put("detail", detail);
            record.put("errorCode", errorCode);
            record.put("errorMessage", errorMessage);
            record.put("errorDetail", errorDetail);
            record.put("appId", appId);
            record.put("deviceId", deviceId);
            record.put("channel", channel);
            record.put("userAgent", userAgent);
            record.put("userId", userId);
            record.put("version", version);
            record.put("extra", extra);
        } catch (JSONException e) {
            Logger.error("Tracker", "record: " + e.getMessage());
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(currentLogFile(), true);
            out.write((record.toString() + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.error("Tracker", "write: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** 把当前日志文件交给上传线程; 没有日志时什么也不做. */
    public synchronized void flush() {
        if (context == null) {
            return;
        }
        File current = currentLogFile();
        if (!current.exists() || current.length() == 0) {
            return;
        }
        final File pending = new File(logDir(), "pending_" + System.currentTimeMillis() + ".log");
        if (!current.renameTo(pending)) {
            return;
        }
        if (sendThread == null) {
            sendThread = new PostingLooperThread("TrackSend");
            sendThread.start();
        }
        sendThread.post(new SendLogRunnable(pending.getPath(), new LogRecord() {
            @Override
            public void onSuccess() {
                pending.delete();
            }

            @Override
            public void onFailure() {
                Logger.info("Tracker", "send failed, kept " + pending.getName());
            }
        }));
    }
}
