/*
 * Deletes old log files from one directory and reports on the newest old log before doing so.
 * `deleteOldLogs` lists the directory and sorts the names so that date-named files run oldest to
 * newest. It always keeps today's log, builds a JSON report from `LogFileDigest` for the newest
 * remaining file and passes it to the callback. The callback's answer decides whether that file is
 * kept too. `startCleanupThread` runs a `CleanupTask` built on this instance on a new thread.
 */
package com.alipay.logs.cleanup;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import com.alipay.toolkit.core.common.files.LogFileDigest;
import com.alipay.toolkit.core.common.transfer.upload.LogUploadCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class LogCleaner {
    private File logDir = null;
    private LogUploadCallback callback = null;

    /**
     * 构造函数
     * @param pLogDir 日志目录
     * @param callback 回调接口
     */
    public LogCleaner(String pLogDir, LogUploadCallback callback) {
        // The path is not checked here; a missing or non-directory path makes `deleteOldLogs`
        // return without deleting anything.
        logDir = new File(pLogDir);
        this.callback = callback;
    }

    /**
     * Wraps the text as {"type":"id","error":text}. If building the JSON throws, the result is the
     * empty string.
     */
    private static String buildErrorJson(String pError) {
        String json = "";
        JSONObject errJSON = new JSONObject();
        try {
            errJSON.put("type", "id");
            errJSON.put("error", pError);
            json = NBSJSONObjectInstrumentation.toString(errJSON);
        } catch (Exception e) {
            return json;
        }

        return json;
    }

    /**
     * 删除较旧的日志文件，保留今天的日志，回调失败时还保留最新的一个旧日志
     */
    final synchronized void deleteOldLogs() throws JSONException {
        // An empty or unusable directory ends the call, so the code below can rely on at least one
        // name.
        if (logDir == null || !logDir.exists() || !logDir.isDirectory() || logDir.list().length == 0) {
            return;
        }

        List<String> logFiles = new ArrayList<String>();
        for (String item : logDir.list()) {
            logFiles.add(item);
        }
        // Names sort lexically, so yyyyMMdd-named logs come out oldest first and the last entry is
        // the newest.
        Collections.sort(logFiles);

        // Files at positions below `deletingIndex` are deleted; it starts out covering every file.
        int deletingIndex = logFiles.size();
        String lastFileName = logFiles.get(logFiles.size() - 1);
        Date currentDate = Calendar.getInstance().getTime();
        String todayName = new SimpleDateFormat("yyyyMMdd").format(currentDate);
        if (lastFileName.equals(todayName + ".log")) {//最新文件是今天的日志时保留它，改用前一个文件
            deletingIndex -= 1;
            // If today's log is the only file, `deletingIndex` is 0 and there is nothing to report
            // or delete.
            if (logFiles.size() < 2) {
                return;
            }
            lastFileName = logFiles.get(logFiles.size() - 2);
        }

        String error = LogFileDigest.compute(logDir.getAbsolutePath(), lastFileName);
        String errJSON = buildErrorJson(error);

        // Example: files A, B and today's T give `deletingIndex` 2 and B is reported. If `report`
        // returns true, A and B are deleted; if false, only A is.
        if (!callback.report(errJSON)) {
            deletingIndex -= 1;//回调失败时保留该文件
        }

        // When the newest file is not today's, a successful report lets this loop delete every
        // file, including the one just reported.
        for (int i = 0; i < deletingIndex; i++) {
            String fileName = logFiles.get(i);
            new File(logDir, fileName).delete();
        }
    }

    private static void runCleanup(LogCleaner cleaner) throws JSONException {
        cleaner.deleteOldLogs();
    }

    private void startCleanupThread() {
        new Thread(new CleanupTask(this)).start();
    }
}
