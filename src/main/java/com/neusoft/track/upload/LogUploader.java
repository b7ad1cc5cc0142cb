package com.neusoft.track.upload;

import com.neusoft.track.core.Tracker;
import com.neusoft.track.record.LogRecord;
import com.neusoft.track.util.Logger;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 发送日志文件. 只有 AuthManager 启用了上传时才发送, 否则文件留待下次.
 */
public final class LogUploader {

    /** 上传结果: HTTP 状态码, 失败时为 -1 */
    public interface UploadCallback {
        void onResult(int status);
    }

    private static LogUploader instance;

    private LogUploader() {
    }

    public static synchronized LogUploader getInstance() {
        if (instance == null) {
            instance = new LogUploader();
        }
        return instance;
    }

    /** 发送一个日志文件, 结果交给 record */
    public void sendLog(String logPath, LogRecord record) {
        AuthManager auth = AuthManager.getInstance();
        if (auth == null || !auth.enabled) {
            Logger.info("TrackBase", "upload disabled, keep " + logPath);
            record.onFailure();
            return;
        }
        CacheUploader.getInstance().send(new File(logPath), record);
    }

    /** 重发所有待发送的日志文件 */
    public void flush() {
        Tracker tracker = Tracker.getInstance();
        if (tracker == null) {
            return;
        }
        File dir = tracker.currentLogFile().getParentFile();
        File[] pending = dir == null ? null : dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.startsWith("pending_");
            }
        });
        if (pending == null) {
            return;
        }
        for (final File file : pending) {
            sendLog(file.getPath(), new LogRecord() {
                @Override
                public void onSuccess() {
                    file.delete();
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }
}
