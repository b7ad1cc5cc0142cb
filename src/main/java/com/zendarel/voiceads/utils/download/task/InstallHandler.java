/*
 * Handles the hand-off after a download finishes: it updates or clears the task's notification,
 * broadcasts the install start, launches the APK installer for type 1 tasks and then broadcasts
 * install completion. Notification work goes through DownloadNotificationManager, and every
 * broadcast is limited to the app's own package. Foreground tasks get no notification change and
 * no broadcasts.
 */
package com.zendarel.voiceads.utils.download.task;

import android.content.Context;
import android.content.Intent;

import com.zendarel.voiceads.utils.download.install.InstallActions;
import com.zendarel.voiceads.utils.download.database.DownloadTask;
import com.zendarel.voiceads.utils.download.notification.DownloadNotificationManager;

/**
 * 下载任务安装监控类
 *
 */
public final class InstallHandler {

    private DownloadNotificationManager taskDatabase = null;
    private Context context = null;

    public InstallHandler(Context c) {

        context = c;
        taskDatabase = new DownloadNotificationManager(c);
    }

    /**
     * 保存下载任务
     */
    public final void saveTask(DownloadTask task) {

        // Passes the task to the notification manager's onTaskUpdate; nothing is stored by this
        // class itself.
        taskDatabase.onTaskUpdate(task);
    }

    /**
     * appDownload任务完成安装
     */
    public final void finishInstall(DownloadTask task) {

        // A null task does nothing at all.
        if (task != null) {

            if (!task.isForeground()) {// 后台服务下载类型

                // Only visible tasks whose type is not 1 keep a notification; type 1 tasks and
                // invisible tasks have theirs removed by id.
                if (task.isVisible() && (task.getType() != 1)) {
                    taskDatabase.showTaskNotification(task);
                } else {
                    // 删除下载通知
                    long taskID = task.getId();
                    taskDatabase.removeTask(taskID);
                }

                // 发送安装开始广播
                Intent installintent = new Intent();
                installintent.setAction(InstallActions.installStartAction);
                installintent.setPackage(context.getPackageName());
                installintent.putExtra("", task.getId());
                installintent.putExtra("type", task.getType());
                context.sendBroadcast(installintent);

                String filePath = task.getFilePath();
                switch (task.getType()) {

                    // Type 1 is the only type that launches anything; getInstance makes sure the
                    // DownloadManager singleton, and with it its receiver, exists before the
                    // installer starts.
                    case 1: {

                        DownloadManager.getInstance(context.getApplicationContext());
                        DownloadManager.installApk(context.getApplicationContext(), filePath);
                    }
                    break;

                }

                // 安装完成广播
                Intent intent = new Intent();
                intent.setAction(InstallActions.installCompleteAction);
                intent.setPackage(context.getPackageName());
                // install_result is fixed at 0, and this broadcast goes out right after
                // startActivity returns, before any user action in the installer.
                intent.putExtra("install_result", 0);
                intent.putExtra("install_type", task.getType());
                intent.putExtra("", task.getId());
                intent.putExtra("file_path", task.getFilePath());
                intent.putExtra("url", task.getUrl());
                context.sendBroadcast(intent);
            }
        }
    }
}
