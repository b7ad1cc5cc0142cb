/*
 * Front end that apps use to start downloads and hear about their progress. startDownload looks up
 * an existing record for the URL through DownloadController and, depending on its status, reports
 * an error code, passes the stored id on through enqueueDownload, installs the finished file or
 * adds a new task. A BroadcastReceiver registered on the application context when the singleton is
 * built turns download broadcasts into calls on the registered DownloadListener2 objects: error
 * broadcasts go to onErrorCode, install actions are routed separately, and other download actions
 * go to onIntent with the whole Intent.
 */
package com.zendarel.voiceads.utils.download.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.zendarel.voiceads.utils.download.install.InstallActions;
import com.zendarel.voiceads.utils.download.database.DownloadTask;
import com.zendarel.voiceads.utils.download.util.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 下载管理类
 *
 */
public final class DownloadManager {
    
    /**
     * 单例
     */
    private static DownloadManager instance = null;
    
    /**
     * 监听器集合
     */
    private HashMap<String, DownloadListener2> listeners = null;
    /**
     * Obtained with doPending true, so building this manager may start DownloadService for tasks
     * already stored.
     */
    private DownloadController controller = null;
    private Context context = null;

    private DownloadReceiver receiver = null;
    private boolean receiverRegistered = false;

    /**
     * Callbacks triggered by broadcasts run on the main thread, since the receiver is registered
     * without a Handler; onErrorCode can also be called directly on the thread that calls
     * startDownload.
     */
    public static interface DownloadListener2 {

        public void onErrorCode(final int errorcode);

        public void onIntent(Intent intent);
    }

    /**
     * Order matters: the controller initializes PackageHolder before InstallActions is used in the
     * filter below, and InstallActions builds its action strings from that package name.
     */
    private DownloadManager(Context context) {

        this.context = context.getApplicationContext();
        this.controller = DownloadController.getInstance(context, true);
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zendarel.download.waiting");
            filter.addAction("com.zendarel.download.pendding");
            filter.addAction("com.zendarel.download.running");
            filter.addAction("com.zendarel.download.stopped");
            filter.addAction("com.zendarel.download.error");
            filter.addAction("com.zendarel.download.finished");
            filter.addAction("com.zendarel.download.removed");
            filter.addAction("com.zendarel.download.allstopped");
            filter.addAction("com.zendarel.download.allremoved");
            filter.addAction(InstallActions.installStartAction);
            filter.addAction(InstallActions.installCompleteAction);

            receiver = new DownloadReceiver();
            this.context.registerReceiver(receiver, filter);
        }

        listeners = new HashMap<String, DownloadListener2>();
    }

    /**
     * Not synchronized: the first Context passed wins, and later arguments are ignored.
     */
    public static DownloadManager getInstance(Context context) {

        if (instance == null) {
            instance = new DownloadManager(context);
        }

        return instance;
    }

    /**
     * 获取下载任务列表
     */
    public final ArrayList<DownloadTask> getTasks() {

        // Returns null when no controller exists, otherwise whatever the task store returns, which
        // can also be null.
        if (controller != null) {
            return controller.listTasks();
        }
        return null;
    }

    /**
     * 启动一个下载任务
     */
    public final void startDownload(String title, String downloadUrl) {

        // A null URL is ignored without any notification.
        if (downloadUrl != null) {

            // Always targets the default download directory with a trailing separator, for example
            // <external storage>/download/.
            String filePath = prepareDirectory(null);
            // The stored record for this exact URL, if any, decides the branch below through its
            // status.
            DownloadTask downloadTask = controller.queryTask(downloadUrl);
            Intent intent = new Intent();
            if (downloadTask != null) {
                switch (downloadTask.getStatus()) { // 根据下载状态启动下载服务

                    // Statuses 0 and 1 start nothing; they only report codes 906 and 901 to the
                    // listeners.
                    case 0: {

                        intent.putExtra("url", downloadUrl);
                        this.notifyError(906);
                    }
                        break;
                    case 1: {

                        intent.putExtra("url", downloadUrl);
                        this.notifyError(901);
                    }
                        break;
                    // Status 2 and any status outside 0 to 3 take the same path, passing the
                    // stored id with continueDownload true.
                    case 2: {

                        this.enqueueDownload(downloadUrl, filePath, title,
                                downloadTask.getId(), true);
                    }
                        break;
                    case 3: {

                        // Status 3 installs only when the file exists and its byte length equals
                        // the recorded total, for example 1048576 on disk against a total of
                        // 1048576; a missing file or any mismatch removes the record instead. An
                        // empty stored path does nothing.
                        if (!TextUtils.isEmpty(downloadTask.getFilePath())) {
                            if (new File(downloadTask.getFilePath()).exists()
                                    && new File(downloadTask.getFilePath())
                                    .length() == downloadTask.getTotalLength()) {
                                installApk(context, downloadTask.getFilePath());
                            } else {
                                // 文件不存在，删除原记录
                                long tID = downloadTask.getId();
                                controller.removeTask(tID);
                            }
                        }
                    }
                        break;

                    default: {

                        this.enqueueDownload(downloadUrl, filePath, title,
                                downloadTask.getId(), true);
                    }
                        break;

                }
            } else { // 添加到下载列表

                // No record for the URL: a new task is added, and the -1 id is not used on this
                // branch.
                this.enqueueDownload(downloadUrl, filePath, title, -1, false);
            }
        }
    }

    /**
     * Uses <external storage>/download when external storage is mounted, else <app files
     * dir>/download, creating the directory when missing. After an exception the path computed so
     * far is still returned, or null if none was assigned yet.
     */
    private String getDownloadDirectory() {

        String path = null;
        try {

            if (StorageUtils.isExternalStorageMounted()) {

                path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/download";

            } else {

                path = context.getFilesDir().getAbsolutePath() + "/download";
            }

            File dir = new File(path);
            if (!dir.exists()) {

                dir.mkdirs();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return path;
    }

    private void enqueueDownload(String downloadUrl, String filePath,
                                 String title, long recordId, boolean continueDownload) {

        if (continueDownload) {

            controller.stopTask(recordId);

        } else {
            controller.addTask(title, downloadUrl, filePath);
        }
    }

    /**
     * Null or empty input uses getDownloadDirectory, and a given path is created when missing;
     * either way a trailing separator is added, so /x/download becomes /x/download/. If the
     * directory lookup returned null, endsWith throws and the catch returns null.
     */
    private String prepareDirectory(String filePath) {

        try {

            if (TextUtils.isEmpty(filePath)) {
                filePath = getDownloadDirectory();
            } else {
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }

            if (!filePath.endsWith(File.separator)) {

                filePath += File.separator;
            }

            return filePath;
        } catch (Exception e) {

            return filePath;
        }
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, String filePath) {

        if (!TextUtils.isEmpty(filePath)) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Synchronized on the manager, so notifications do not interleave, and listeners are called
     * while that lock is held.
     */
    private synchronized void notifyError(int errorCode) {

        if (listeners != null && listeners.size() > 0) {

            Iterator<Entry<String, DownloadListener2>> iter = listeners
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, DownloadListener2> entry = iter.next();
                DownloadListener2 listener = entry.getValue();
                listener.onErrorCode(errorCode);
            }
        }

    }

    private synchronized void notifyIntent(Intent intent) {

        if (listeners != null && listeners.size() > 0) {

            Iterator<Entry<String, DownloadListener2>> iter = listeners
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, DownloadListener2> entry = iter.next();
                DownloadListener2 _listener = entry.getValue();
                _listener.onIntent(intent);
            }
        }
    }

    private synchronized void notifyAllListeners() {

        if (listeners != null && listeners.size() > 0) {

            Iterator<Entry<String, DownloadListener2>> iter = listeners
                    .entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, DownloadListener2> entry = iter.next();
                DownloadListener2 _listener = entry.getValue();
            }
        }
    }

    private final class DownloadReceiver extends BroadcastReceiver {

        DownloadReceiver() {

        }

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String action = intent.getAction();
                if (action.equals("com.zendarel.download.error")) {
                    // A missing error_code extra arrives as 0.
                    int errorCode = intent.getIntExtra("error_code", 0);
                    notifyError(errorCode);
                } else if (action.equals(InstallActions.installStartAction)
                        || action
                        .equals(InstallActions.installCompleteAction)) {
                    notifyAllListeners();
                } else {
                    // All other filtered actions, for example running or finished, hand the whole
                    // Intent to onIntent, so listeners read the extras DownloadBroadcaster put in.
                    notifyIntent(intent);
                }
            }
        }
    }

}
