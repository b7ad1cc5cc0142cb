/*
 * Turns download-task updates into status-bar notifications that all share notification id 1003,
 * so progress and finished summaries replace one another. onTaskUpdate and removeTask sort each
 * task into activeTasks (visible, status 0, 1 or 2) or pendingTasks (visible, not auto-resuming,
 * status 5). They then call refreshActiveNotifications followed by refreshPendingNotifications.
 * Each refresh filters its map again, builds a NotificationInfo and hands it to postNotification,
 * which turns it into an Android Notification for NotificationHelper. Because both refreshes use
 * id 1003, a finished summary posted second overwrites the progress one.
 */
package com.zendarel.voiceads.utils.download.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zendarel.voiceads.utils.ResourceUtils;
import com.zendarel.voiceads.utils.download.database.DownloadTask;
import com.zendarel.voiceads.utils.download.install.PackageHolder;
import com.zendarel.voiceads.utils.download.task.DownloadController;
import com.zendarel.voiceads.utils.download.task.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadNotificationManager {
    private static final String TAG = DownloadNotificationManager.class.getSimpleName();
    // 下载完成通知使用的Intent action
    private static String settingsAction = PackageHolder.getPackageName() + ".settings.main";
    private Context context;
    private NotificationHelper notificationHelper;
    // 已经显示的通知信息
    private HashMap<Long, NotificationInfo> notifications;
    // 排队中或下载中的任务，由于用户通知
    private HashMap<Long, DownloadTask> activeTasks;
    // 已经完成的任务，用于成批出通知
    private HashMap<Long, DownloadTask> pendingTasks;

    public DownloadNotificationManager(Context context) {
        this.context = context;
        // The helper is a static single instance, so its id mappings are shared by every
        // DownloadNotificationManager.
        this.notificationHelper = NotificationHelper.getInstance(context);
        this.notifications = new HashMap<Long, NotificationInfo>();
        this.activeTasks = new HashMap<Long, DownloadTask>();
        this.pendingTasks = new HashMap<Long, DownloadTask>();
    }

    /**
     * 任务更新
     */
    public final synchronized void onTaskUpdate(DownloadTask task) {
        // A null task is ignored; otherwise one branch runs, tested in order: downloading,
        // completed, visible with status 4, invisible, then everything else.
        if (task != null) {
            if (isDownloading(task)) {// 下载中或
                // 排队中的任务
                activeTasks.put(task.getId(), task);
                refreshActiveNotifications();
            } else if (isCompleted(task)) {// 下载完成的任务
                // pendingTasks is rebuilt from scratch, so tasks that are no longer completed drop
                // out of the finished summary.
                if (pendingTasks != null) {
                    pendingTasks.clear();
                }
                // The summary covers every completed task DownloadManager reports, not only the
                // one that triggered this call.
                ArrayList<DownloadTask> tasks = DownloadManager.getInstance(context).getTasks();
                if (tasks != null && tasks.size() > 0) {
                    for (DownloadTask t : tasks) {// 筛选出已完成的任务
                        if (isCompleted(t)) {
                            pendingTasks.put(t.getId(), t);
                        }
                    }
                }
                // Removing the task before both refreshes keeps it out of the progress
                // notification.
                activeTasks.remove(task.getId());
                refreshActiveNotifications();
                refreshPendingNotifications();
            } else if (task.isVisible() && (task.getStatus() == 4)) {
                // If this was the last active task, removeTask with 1003 cancels the shared
                // notification directly; otherwise both notifications are rebuilt from the
                // remaining tasks.
                activeTasks.remove(task.getId());
                if (activeTasks.size() == 0) {
                    removeTask(1003L);
                } else {
                    refreshActiveNotifications();
                    refreshPendingNotifications();
                }
            } else if (!task.isVisible()) {
                // removeTask also runs both refreshes.
                removeTask(task.getId());
            } else {
                // Reached by visible tasks whose status is not 0, 1, 2 or 4 and that are not
                // completed; buildNotificationInfo returns null for these, and postNotification
                // ignores null.
                refreshActiveNotifications();
                postNotification(buildNotificationInfo(null, task));
            }
        }
    }

    /**
     * 显示下载信息
     */
    private void showNotificationList(List<DownloadTask> tasks) {
        // An empty list posts nothing and leaves the current notification as it is.
        if (!tasks.isEmpty()) {
            // The map is refilled with one entry under 1003, so the loop below posts at most one
            // notification.
            notifications.clear();
            NotificationInfo info;
            // With several tasks the entry describes the task with the largest id above 0 and uses
            // the task count as its title; ids 7, 12 and 9 give task 12 with title "3".
            if (tasks.size() > 1) {
                long id = 0;
                DownloadTask lastTask = null;
                if (tasks.size() > 0) {
                    if (tasks.size() == 0) {
                        lastTask = null;
                    } else {
                        long temp = 0;
                        for (DownloadTask task : tasks) {
                            id = task.getId();
                            if (id > temp) {
                                temp = id;
                                lastTask = task;
                            }
                        }
                    }
                    if (lastTask != null) {
                        String key = tasks.size() == 1 ? "" + lastTask.getName() : "" + tasks.size() + "";
                        info = buildNotificationInfo(key, lastTask);
                    } else {
                        info = null;
                    }
                } else {
                    info = null;
                }
            } else {
                info = buildNotificationInfo(null, tasks.iterator().next());
            }

            notifications.put(1003L, info);
            for (NotificationInfo notification : notifications.values()) {
                postNotification(notification);
            }
        }
    }

    /**
     * 显示下载完成信息
     */
    private void showFinishedNotifications(List<DownloadTask> tasks) {
        if (!tasks.isEmpty()) {
            NotificationInfo info;
            if (tasks.size() > 0) {
                long[] ids = new long[tasks.size()];
                for (int i = 0; i < tasks.size(); ++i) {
                    ids[i] = tasks.get(i).getId();
                    tasks.get(i);
                }
                // The summary has no per-task text: the empty label makes the title empty, and
                // since ongoing is false postNotification builds the plain notification without a
                // progress bar.
                int icon = getIconResId();
                Intent intent = new Intent(settingsAction);
                intent.setFlags(0x34000000);
                info = new NotificationInfo();
                info.notificationId = 1003L;
                info.smallIcon = icon;
                info.ticker = "";
                info.contentIntent = intent;
                info.deleteIntent = null;
                info.ongoing = false;
                info.addText("", 0, 0);
            } else {
                info = null;
            }
            // Posted under 1003, this replaces any progress notification that
            // refreshActiveNotifications has just posted.
            postNotification(info);
        }
    }

    /**
     * 显示通知信息
     *
     * @param info
     */
    private void postNotification(NotificationInfo info) {
        if (info == null) {
            return;
        }
        // Below API level 14 nothing is posted at all.
        if (Build.VERSION.SDK_INT >= 14) {

            // 根据通知的文字拼接通知的标题
            StringBuilder text = new StringBuilder(info.texts[0]);
            // 如果数量大于1加上第二个文字，大于2再加上 ...
            if (info.textCount > 1) {
                // Example: labels "a.apk" and "b.apk" with textCount 3 give the title "a.apk,
                // b.apk...".
                text.append(", ");
                text.append(info.texts[1]);

                if (info.textCount > 2) {
                    text.append("...");
                }
            }

            // This overrides whatever ticker buildNotificationInfo chose for an ongoing entry with
            // no known total.
            if (info.ongoing && info.total <= 0) {
                info.ticker = "正在等待数据连接...";
            }
            Notification notification;
            if (info.ongoing) {// 有进度的
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                if (info.total > 0) {// 明确进度
                    // Multiplying before dividing keeps the long division precise: 30 of 120 bytes
                    // gives 3000 / 120 = 25, shown as "25%".
                    int percent = (int) (100 * info.current / info.total);
                    builder.setContentText(percent + "%");
                    builder.setProgress(100, percent, false);
                } else {// 不明确进度
                    // Without a total the bar is indeterminate and no percentage text is set.
                    builder.setProgress(100, 0, true);
                }
                builder.setContentTitle(text.toString());
                builder.setTicker(info.ticker);
                builder.setSmallIcon(info.smallIcon);
                builder.setWhen(0);
                notification = builder.build();
                // Every PendingIntent here uses request code 0 and no flags.
                notification.contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                        info.contentIntent, 0);
                // 设置删除后的意图
                if (info.deleteIntent != null) {
                    notification.deleteIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                            info.deleteIntent, 0);
                }
                // 点击后自动清除通知
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            } else {// 没有进度的
                // An empty Intent is used when none was set, so getActivity always receives an
                // Intent.
                Intent intent = info.contentIntent == null ? new Intent() : info.contentIntent;
                // The ticker also serves as the content text shown below the title.
                notification = new Notification(info.smallIcon, info.ticker, 0);
                notification.setLatestEventInfo(context, text.toString(), info.ticker,
                        PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0));
                if (info.deleteIntent != null) {
                    notification.deleteIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                            info.deleteIntent, 0);
                }
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            }
            // 调用helper的方法显示通知
            notificationHelper.showNotification(TAG, info.notificationId, notification);
        }

    }

    /**
     * Holds one notification's settings; addText accumulates byte counts and up to two title
     * labels, and postNotification reads the result.
     */
    final static class NotificationInfo {
        long notificationId;
        int smallIcon;
        String ticker;
        Intent contentIntent;
        Intent deleteIntent;
        boolean ongoing;
        long current = 0;
        long total = 0;

        /**
         * textCount keeps counting past two so postNotification can append "...", while texts
         * stores only the first two labels.
         */
        int textCount = 0;
        String[] texts = new String[2];
        String subText = null;

        final void addText(String text, long current, long total) {
            // Only calls with a positive total add to the counts, so a task of unknown size adds
            // nothing to the progress.
            if (total > 0) {
                this.total += total;
                this.current += current;
            }
            if (textCount < 2) {
                // A second label equal to the first, ignoring case, is dropped without counting:
                // "App" then "app" leaves textCount at 1. Labels after the second are counted but
                // neither stored nor compared.
                if (textCount > 0 && texts[0].equalsIgnoreCase(text)) {
                    return;
                }
                texts[textCount] = text;
            }
            textCount++;
        }

    }

    private NotificationInfo buildNotificationInfo(String multiDownloadTitle, DownloadTask task) {
        NotificationInfo notificationInfo = null;
        // Returns null for invisible tasks and for any status other than 0, 1, 2 or 4; callers
        // pass that null on to postNotification, which ignores it.
        if ((!task.isVisible())) {
            return null;
        }
        int smallIcon = getIconResId();
        boolean ongoing = false;
        Intent contentIntent = null;
        String ticker = null;
        int status = task.getStatus();
        // Statuses 0, 1 and 2 give a progress entry with a ticker for each status; status 4 gives
        // a plain entry whose ticker stays null.
        if (isDownloading(task)) {
            ongoing = true;
            if (status == 2) {
                ticker = "";
            } else if (status == 1) {
                ticker = "正在开始下载...";
            } else {
                ticker = "正在等待数据连接...";
            }
            contentIntent = new Intent();
        } else if (status == 4) {
            contentIntent = new Intent();
            ongoing = false;
        } else {
            return null;
        }
        String text;
        // A caller-supplied title, such as the task count, takes precedence over the task's own
        // name.
        if (multiDownloadTitle != null) {
            text = multiDownloadTitle;
        } else {
            text = task.getName();
        }

        notificationInfo = new NotificationInfo();
        notificationInfo.notificationId = 1003L;
        notificationInfo.smallIcon = smallIcon;
        notificationInfo.ticker = ticker;
        notificationInfo.contentIntent = contentIntent;
        notificationInfo.deleteIntent = null;
        notificationInfo.ongoing = ongoing;
        // The byte counts go through addText, which ignores them unless the total is positive.
        notificationInfo.addText(text, task.getCurrentLength(), task.getTotalLength());
        return notificationInfo;
    }

    /**
     * 刷新下载任务信息
     */
    private void refreshActiveNotifications() {
        // With no active tasks nothing is posted or cancelled here; refreshPendingNotifications
        // handles the cancel.
        if (!activeTasks.isEmpty()) {
            ArrayList<DownloadTask> taskList = new ArrayList<DownloadTask>();
            for (DownloadTask task : activeTasks.values()) {
                // Status is checked again because a stored task's status can change after it was
                // added; showTaskNotification does this with setStatus.
                if (isDownloading(task)) {
                    taskList.add(task);
                }
            }
            showNotificationList(taskList);
        }
    }

    /**
     * 刷新下载完成任务信息
     */
    private void refreshPendingNotifications() {
        // Cancelling first means the shared notification disappears unless a finished summary is
        // posted just after.
        if (activeTasks.size() == 0) {
            removeTask(1003L);
        }

        if (!pendingTasks.isEmpty()) {
            ArrayList<DownloadTask> pendingList = new ArrayList<DownloadTask>();
            for (DownloadTask task : pendingTasks.values()) {
                if (isCompleted(task)) {
                    pendingList.add(task);
                }
            }
            showFinishedNotifications(pendingList);
        }
    }

    /**
     * 获取通知栏图标
     */
    private int getIconResId() {
        // A lookup result of 0 is treated as not found and replaced by the platform download icon.
        int icon = ResourceUtils.getResourceId(context, "drawable", "iflyadicon");
        if (icon == 0) {
            icon = android.R.drawable.stat_sys_download;
        }
        return icon;
    }

    /**
     * 任务是否是下载中的
     */
    private static boolean isDownloading(DownloadTask task) {
        // Invisible tasks never count as downloading, whatever their status.
        if (task.isVisible()) {
            int status = task.getStatus();
            return status == 0 || status == 1 || status == 2;
        } else {
            return false;
        }
    }

    /**
     * 任务是否已经下载完成
     */
    private static boolean isCompleted(DownloadTask task) {
        if (task.isVisible()) {
            int status = task.getStatus();
            // Only a visible task that does not auto-resume and has status 5 counts as completed.
            if (!task.isAutoResume()) {
                if (status == 5) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 删除下载任务
     */
    public final void removeTask(long taskId) {
        // These three values are handled as notification ids rather than task ids: the
        // notification is cancelled and no refresh runs.
        if (taskId == 1001L || taskId == 1002L || taskId == 1003L) {
            notificationHelper.cancel(TAG, taskId);
            return;
        }
        // The lookup only decides whether the id also leaves pendingTasks; activeTasks loses it
        // either way, and an unknown id still triggers both refreshes.
        DownloadTask task = DownloadController.getInstance().queryTask(taskId);
        activeTasks.remove(taskId);
        if (task != null) {
            if (isCompleted(task)) {
                pendingTasks.remove(taskId);
            }
        }
        refreshActiveNotifications();
        refreshPendingNotifications();
    }

    public final synchronized void showTaskNotification(DownloadTask downloadTask) {
        // After status 100 is set, isDownloading and isCompleted both reject this task, and
        // buildNotificationInfo returns null for it.
        downloadTask.setStatus(100);
        refreshActiveNotifications();
        refreshPendingNotifications();
        postNotification(buildNotificationInfo(null, downloadTask));
    }
}
