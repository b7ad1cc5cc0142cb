/*
 * Process-wide entry point for download actions: it reads task records from DownloadTaskDatabase
 * and turns add, stop and remove requests into Intents for DownloadService, told apart by an
 * integer under com.zendarel.download.action. The first getInstance(context, doPending) call
 * creates the singleton, initializes PackageHolder and may start the service when stored tasks
 * exist; the no-argument getInstance returns null until that happens. Each query method closes the
 * task store right after reading. Thread limits fall back to 20 whenever no positive value is set.
 */
package com.zendarel.voiceads.utils.download.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.zendarel.voiceads.utils.download.DownloadService;
import com.zendarel.voiceads.utils.download.install.PackageHolder;
import com.zendarel.voiceads.utils.download.database.DownloadTask;
import com.zendarel.voiceads.utils.download.database.DownloadTaskDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务动作控制者类
 *
 */
public final class DownloadController {

    private static DownloadController instance = null;

    /**
     * The doPending flag only matters on the very first call; later calls return the existing
     * instance without looking at pending tasks again.
     */
    public static DownloadController getInstance(Context context, boolean doPending) {
        if (instance == null) {
            instance = new DownloadController(context);
            if (doPending) { // 启动pending任务
                if (instance != null) {
                    instance.pendingTasks();
                }
            }
        }
        return instance;
    }

    public static DownloadController getInstance() {
        return instance;
    }

    private int maxThreads = 0;
    private DownloadTaskDatabase taskStore = null;
    private Context context = null;
    private SparseIntArray threadLimits = null;

    /**
     * Stores the application context rather than the given one; PackageHolder and the task store
     * still receive the context as passed.
     */
    private DownloadController(Context context) {
        this.context = context.getApplicationContext();
        PackageHolder.getInstance(context);
        this.taskStore = new DownloadTaskDatabase(context);
    }

    /**
     * 启动未完成任务
     */
    private void pendingTasks() {

        // Starts DownloadService with action 1001 only when the store holds at least one task; a
        // null or empty list starts nothing.
        List<DownloadTask> tasks = listTasks();
        if (null != tasks && !tasks.isEmpty()) {

            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("com.zendarel.download.action", 1001);
            context.startService(intent);
        }
    }

    /**
     * 获取任务的线程模型
     */
    public final int getTaskLimit(int type) {

        // Defaults to 20; a configured map can override it per type, but a missing entry
        // (SparseIntArray.get returns 0) or a non-positive one falls back to 20.
        int threads = 20;
        if (null != threadLimits) {
            threads = threadLimits.get(type);
            if (threads <= 0) {
                threads = 20;

            }
        }
        return threads;
    }

    public final int getMaxThreads() {

        // Any non-positive maxThreads, including the initial 0, yields 20.
        return (maxThreads <= 0) ? 20 : maxThreads;
    }

    /**
     * 按下载地址查询下载任务
     */
    public final DownloadTask queryTask(String downloadUrl) {

        DownloadTask task = taskStore.queryRows(downloadUrl);
        taskStore.close();
        return task;
    }

    /**
     * 按id查询任务
     */
    public final DownloadTask queryTask(long taskID) {

        DownloadTask task = taskStore.getTask(taskID);
        taskStore.close();
        return task;
    }

    /**
     * 列出数据库中的所有任务
     */
    public final ArrayList<DownloadTask> listTasks() {

        ArrayList<DownloadTask> tasks = taskStore.getAllTasks();
        taskStore.close();
        return tasks;
    }

    /**
     * 添加下载任务
     */
    public final void addTask(String title, String downloadUrl, String filePath) {
        // Every task added this way gets the same fixed options: type 1, visible, not foreground,
        // no range, no cover, delete_db true and no POST body; the service decides what they mean.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("com.zendarel.download.action", 1);
        intent.putExtra("url", downloadUrl);
        intent.putExtra("post_data", (byte[]) null);
        intent.putExtra("file_path", filePath);
        intent.putExtra("visibility", true);
        intent.putExtra("foreground", false);
        intent.putExtra("type", 1);
        intent.putExtra("title", title);
        intent.putExtra("range", false);
        intent.putExtra("cover", false);
        intent.putExtra("delete_db", true);
        context.startService(intent);
    }

    /**
     * Sends action 2 with the task id; this method does not touch the database.
     */
    public final void stopTask(long downloadId) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("com.zendarel.download.action", 2);
        intent.putExtra("id", downloadId);
        context.startService(intent);
    }

    /**
     * 删除下载任务
     */
    public final void removeTask(long downloadId) {
        // Sends action 4 with the task id; any change to the stored record is left to the service.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("com.zendarel.download.action", 4);
        intent.putExtra("id", downloadId);
        context.startService(intent);
    }

    /**
     * Checks only the parent directory: for /sdcard/download/a.apk it tests /sdcard/download. A
     * path without a separator returns false, and /a.apk has an empty parent and also returns
     * false. A null path throws before the try block.
     */
    public static boolean directoryExists(final String saveFilePath) {

        boolean dirExists = false;
        int endIndex = saveFilePath.lastIndexOf(File.separator);
        if (endIndex < 0) {
            return false;
        }
        String parentDirectPath = saveFilePath.substring(0, endIndex);
        try {
            if (!TextUtils.isEmpty(parentDirectPath)
                    && new File(parentDirectPath).exists()) {
                dirExists = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dirExists;
    }

    public final DownloadTaskDatabase getTaskStore() {
        return taskStore;
    }
}
