/*
 * Maps a tag plus a long id to a stable int Android notification id, and posts or cancels
 * notifications through the system NotificationManager. getNotificationId reuses a stored mapping
 * or creates one, and cancel removes it.
 */
package com.zendarel.voiceads.utils.download.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Random;

public final class NotificationHelper {

    private NotificationManager notificationManager;
    private HashMap<String, Integer> notificationIds;
    private Random random;
    private Context context;

    /**
     * The id is resolved before the mapping is removed, so cancelling an unknown key first creates
     * an id and then discards it.
     */
    public final void cancel(String tag, long notificationId) {
        notificationManager.cancel(getNotificationId(tag, notificationId));
        notificationIds.remove(tag + notificationId);
    }

    public final void cancelAll() {
        notificationIds.clear();
        notificationManager.cancelAll();
    }

    private NotificationHelper(Context context) {
        this.context = context;
        this.random = new Random();
        this.notificationIds = new HashMap<String, Integer>();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static NotificationHelper instance = null;

    /**
     * The first call fixes the Context; later arguments are ignored.
     */
    public static NotificationHelper getInstance(Context parment) {
        if (instance == null) {
            instance = new NotificationHelper(parment);
        }
        return instance;
    }

    private final String defaultTitle = "TEST_TITLE";
    private final String defaultContent = "TEST_CONTENT";
    public final int defaultId = 0;

    private int getNotificationId(String tag, long notificationId) {
        String key = tag + notificationId;
        int i = 0;
        Integer savedId = (Integer) this.notificationIds.get(key);
        if (savedId == null) {
            // For tag "X" and id 1003, key "X1003" gets 1003 unless another key already holds
            // 1003, in which case random ints are drawn until an unused one is found.
            i = (int) notificationId;
            // 避免与已分配的ID冲突
            while (this.notificationIds.containsValue(Integer.valueOf(i))) {
                i = this.random.nextInt();
            }
            this.notificationIds.put(key, Integer.valueOf(i));
        } else {
            i = savedId.intValue();
        }
        return i;
    }

    public final void showNotification(String tag, long notificationId, Notification notification) {
        int i = getNotificationId(tag, notificationId);
        this.notificationManager.notify(i, notification);
    }
}
