package com.obletec.utils.notice;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/** 在通知栏显示一条提示. */
public final class NoticeHelper {

    private static final NoticeHelper INSTANCE = new NoticeHelper();

    private static final int NOTICE_ID = 0x4e4f;

    private NoticeHelper() {
    }

    public static NoticeHelper getInstance() {
        return INSTANCE;
    }

    public static void show(Context context, String title, String message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notice")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);
        nm.notify(NOTICE_ID, builder.build());
    }
}
