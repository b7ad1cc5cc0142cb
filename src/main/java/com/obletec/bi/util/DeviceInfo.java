package com.obletec.bi.util;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obletec.monitor.http.FilePostHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 统计日志文件管理: 事件以 JSON 行写入本地日志文件, flush 时把文件压缩后上传,
 * 上传成功 (HTTP 200) 后删除日志和压缩包并记下上传时间.
 */
public final class DeviceInfo {

    private static final String TAG = "FileManager";
    /** 上次上传成功的时间 (默认 SharedPreferences) */
    public static final String PREF_LAST_UPLOAD_TIME = "pref_last_upload_log_time";
    static final String LOG_DIR = "bi";
    static final String LOG_FILE = "statistics.log";
    static final String UPLOAD_FILE = "statistics_upload.log";

    private static DeviceInfo instance;

    /** 应用上下文 (弱引用, 上传回调里取) */
    final WeakReference<Context> contextRef;
    private final File logDir;
    private boolean uploading = false;
    private final Map<String, String> deviceParams = new HashMap<String, String>();

    /** 上传结果回调 */
    public interface PostCallback {
        void onUploadResult(int statusCode);

        /** HTTP 层给出的状态码 (无响应时 -1) */
        default void onPostResult(int statusCode) {
            onUploadResult(statusCode);
        }
    }

    private DeviceInfo(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        contextRef = new WeakReference<Context>(app);
        logDir = new File(app.getFilesDir(), LOG_DIR);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        deviceParams.put("terminalId", SystemUtil.getImei(app));
        deviceParams.put("model", String.valueOf(Build.MODEL));
        deviceParams.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
    }

    /** 建立 (只建一次) 日志管理器并收集设备信息 */
    public static synchronized void collectDeviceInfo(Context context) {
        if (instance == null && context != null) {
            instance = new DeviceInfo(context);
        }
    }

    /** 还未 collectDeviceInfo 时为 null */
    public static synchronized DeviceInfo getInstance() {
        return instance;
    }

    /** 供测试复位 */
    static synchronized void reset() {
        instance = null;
    }

    public File getLogFile() {
        return new File(logDir, LOG_FILE);
    }

    public Map<String, String> getDeviceParams() {
        return new HashMap<String, String>(deviceParams);
    }

    public synchronized boolean isUploading() {
        return uploading;
    }

    /** 追加一行日志 */
    public synchronized void writeLog(String line) {
        if (line == null) {
            return;
        }
        Writer w = null;
        try {
            w = new OutputStreamWriter(new FileOutputStream(getLogFile(), true), "UTF-8");
            w.write(line);
            w.write('\n');
        } catch (IOException e) {
            Logger.error(TAG, "writeLog failed: " + e.getMessage());
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 把已积累的日志压缩上传. 正在上传或没有日志时什么也不做.
     *
     * @return 是否发出了上传请求
     */
    public boolean flush() {
        File upload;
        synchronized (this) {
            if (uploading) {
                Logger.info(TAG, "flush: upload in progress");
                return false;
            }
            File log = getLogFile();
            upload = new File(logDir, UPLOAD_FILE);
            if (!upload.exists() || upload.length() == 0) {
                if (!log.exists() || log.length() == 0) {
                    return false;
                }
                if (!log.renameTo(upload)) {
                    return false;
                }
            } else if (log.exists() && log.length() > 0) {
                long expected = upload.length() + log.length();
                appendTo(log, upload);
                if (upload.length() == expected) {
                    log.delete();
                }
            }
            uploading = true;
        }
        File zip = GzipUtil.compress(upload);
        if (zip == null) {
            finishUpload();
            return false;
        }
        Map<String, String> params = getDeviceParams();
        try {
            params.put("md5", FileMd5.digestFile(zip));
        } catch (IOException e) {
            params.put("md5", "");
        }
        Map<String, File> files = new HashMap<String, File>();
        files.put("file", zip);
        boolean posted = FilePostHelper.postFile(Urls.getUploadUrl(), params, files,
                new UploadCallback(this, upload, zip));
        if (!posted) {
            zip.delete();
            finishUpload();
        }
        return posted;
    }

    private static void appendTo(File from, File to) {
        java.io.FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new java.io.FileInputStream(from);
            out = new FileOutputStream(to, true);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            Logger.error(TAG, "append failed: " + e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** 上传结束 (无论成败), 允许下一次 flush */
    synchronized void finishUpload() {
        uploading = false;
    }

    /** 上次上传成功的时间, 未上传过为 0 */
    public long getLastUploadTime() {
        Context c = contextRef.get();
        return c == null ? 0L : PreferenceManager.getDefaultSharedPreferences(c).getLong(PREF_LAST_UPLOAD_TIME, 0L);
    }
}
