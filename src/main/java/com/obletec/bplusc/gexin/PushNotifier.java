/*
 * Turns parsed pushes into user-facing actions. News, abstract and multi-item pushes start the
 * wake-up activity with push data, link pushes send broadcasts, and interaction pushes build
 * system notifications. It is a lazily created singleton that keeps the context from its first
 * getInstance call. Each launch adds FLAG_ACTIVITY_NEW_TASK, which the platform requires when the
 * context is not an activity.
 */
package com.obletec.bplusc.gexin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obletec.push.R;
import com.obletec.bplusc.appcore.ActionBroadcaster;
import com.obletec.utils.database.framework.entity.GexinPush;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

@NBSInstrumented
public final class PushNotifier {
    /**
     * Created on the first getInstance call and reused after that; later calls ignore their
     * context.
     */
    public static PushNotifier instance;
    
    private Context context;
    
    /**
     * Last ID chosen by showInteractNotification; it is also the pending intent request code.
     */
    public int notificationId;
    
    public final String channelType = "3";
    
    private PushNotifier(Context context) {
        super();
        this.context = context;
    }
    
    public static PushNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotifier(context);
        }
        return instance;
    }
    
    /**
     * 打开新闻阅读器
     * 
     * @param core_push
     */
    
    public final void openNewsPaper(GexinPush core_push) {
        new StringBuilder("startNewsReadPaper : url = ").append(core_push.getUrl());
        Intent i = new Intent(context, GexinWakeup.class);
        i.putExtra("jump_information", true);
        i.putExtra("URL", core_push.getUrl());
        i.putExtra("GexinItemData", core_push);
        i.putExtra("isBackNewsPaper", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
    
    /**
     * 打开刊物阅读器
     * 
     * @param core_push
     */
    
    public final void openAbstractPaper(GexinPush core_push) {
        new StringBuilder("startAbstractPaper : url = ").append(core_push.getUrl());
        // Same launch as openNewsPaper, but with the jump_push_inf flag and no isBackNewsPaper
        // extra.
        Intent i = new Intent(context, GexinWakeup.class);
        i.putExtra("jump_push_inf", true);
        i.putExtra("URL", core_push.getUrl());
        i.putExtra("GexinItemData", core_push);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
    
    public final void handleLinkMessage(GexinPush core_push) {
        // Link types 1 and 4 send the scroll reward and type 5 sends the steal-book count, each
        // only with non-empty content; other link types do nothing.
        String linkType = core_push.getLinkType();
        ActionBroadcaster broadcaster = new ActionBroadcaster(context);
        if ("1".equals(linkType) || "4".equals(linkType)) {
            if (!TextUtils.isEmpty(core_push.getContent())) {
                broadcaster.sendScrollReward(core_push.getContent());
            }
        } else if ("5".equals(linkType)) {
            if (!TextUtils.isEmpty(core_push.getContent())) {
                broadcaster.sendStealBookCount(core_push.getContent());
            }
        }
    }
    
    public final void openMultiNewsPaper(List<GexinPush> list) {
        Intent i = new Intent(context, GexinWakeup.class);
        i.putExtra("JUMP_MUL_NEWSPAPER", true);
        // The list is cast to Serializable; MessageTask passes a LinkedList, which implements it.
        i.putExtra("GexinItemData", (Serializable) list);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
    
    public final void showInteractNotification(GexinPush core_push) {
        new StringBuilder("startInteractPaper : url = ").append(core_push.getUrl());
        // Stays 0 when the interact type is missing or not a number, which matches neither range
        // below, so nothing is shown or sent.
        int _type = 0;
        try {
            _type = Integer.valueOf(core_push.getInteractType());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Types 1 to 7 and 9 to 11 produce a notification; type 8 only sends the rating broadcast
        // below.
        if ((_type > 0 && _type < 8) || (_type >= 9 && _type <= 11)) {
            NotificationCompat.Builder n_builder = new NotificationCompat.Builder(context);
            // Type 10 always uses ID 51, so each one replaces the last, while other types rotate
            // through IDs stored in preferences. Example: a stored 50 increments to 51, which
            // exceeds 50 and wraps to 0, so a rotated ID never goes above 50 and never collides
            // with 51.
            if (_type == 10) {
                notificationId = 51;
                
            }
            else {
                notificationId = AppPreferences.getInteractNotificationId();
                notificationId++;
                if (notificationId > 50) {
                    notificationId = 0;
                }
                AppPreferences.setInteractNotificationId(notificationId);
            }
            n_builder.setTicker(core_push.getTitle());
            n_builder.setContentTitle(core_push.getTitle());
            n_builder.setContentText(core_push.getContent());
            n_builder.setSmallIcon(R.drawable.push);
            n_builder.setAutoCancel(true);
            // DEFAULT_ALL turns on the default sound, vibration and lights.
            n_builder.setDefaults(Notification.DEFAULT_ALL);
            
            Intent i = new Intent(context, GexinWakeup.class);
            i.putExtra("jump_information", true);
            i.putExtra("URL", core_push.getUrl());
            i.putExtra("GexinItemData", core_push);
            i.putExtra("isAutoLogin", true);
            i.putExtra("isNeedRefress", true);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The request code is the notification ID, so each shown notification keeps its own
            // pending intent extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
            n_builder.setContentIntent(pendingIntent);
            Notification n = n_builder.build();
            try {
                // 通过反射取得系统通知图标的id，替换为推送图标
                Class<?> localClass1 = Class
                        .forName("com.android.internal.R$id");
                Field localField1 = localClass1.getField("icon");
                localField1.setAccessible(true);
                // getInt(null) reads the static field; a zero ID or a notification without a
                // content view keeps the builder's icon.
                int k = localField1.getInt(null);
                if (n.contentView != null && k != 0) {
                    Bitmap iconBitmap = NBSBitmapFactoryInstrumentation.decodeResource(
                            context.getResources(),
                            R.drawable.push);
                    if (iconBitmap != null) {
                        n.contentView.setImageViewBitmap(k, iconBitmap);
                    }
                }
            }
            catch (Exception e) {
                // A reflection failure is only printed, and the notification is still posted
                // below.
                e.printStackTrace();
            }
            
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            
            // Notifying with an ID already on screen replaces that notification.
            nm.notify(notificationId, n);
        }
        
        if (_type == 8) {
            // Type 8 sends the push's action data and extra as a broadcast instead of a
            // notification.
            new ActionBroadcaster(context,
                    core_push.getActionData(),
                    core_push.getActionExtra()).sendRatingUpgrade();
        }
    }
}
