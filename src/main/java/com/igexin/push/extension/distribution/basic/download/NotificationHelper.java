/*
 * Builds the progress, completion and failure notifications for app downloads. It looks up layouts
 * and view ids by name in the host app's resources, so the same code serves whichever of the named
 * layouts the app ships. Each builder tries its layouts in a fixed order, fills the first one
 * whose required view ids all resolve, and returns null when none does. The builders set
 * contentView before calling setIconImage and hideProgressBlock, since both write into that view.
 * The icon comes from the notify info: a drawable named by a file URL, a decoded image file, or a
 * default.
 */
package com.igexin.push.extension.distribution.basic.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.View;
import android.widget.RemoteViews;

import com.igexin.download.DownloadInfo;
import com.igexin.push.extension.distribution.basic.bean.DownloadNotifyInfo;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NotificationHelper {
    /**
     * Multiplies by 2048 through a shift, so 3 becomes 6144; inputs of 2^20 (1048576) or more
     * shift into the sign bit and give negative or wrapped results.
     */
    public static int shiftId(int i) {
        return i << 11;
    }

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists in the app's
     * own package, and every caller here treats 0 as missing.
     */
    public static int getResourceId(Context context, String drawableName, String type) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        return context.getResources().getIdentifier(drawableName, type, appInfo.packageName);
    }

    /**
     * Returns null when downloadNotifyInfo is null or no layout is present. The passed
     * notification is reused unless it is null or downloadInfo.mNotify is set, and in either of
     * those cases a fresh one is made. downloadInfo itself may change: mNotify is cleared and
     * empty byte counts are fixed up.
     */
    public static Notification buildProgressNotification(Context context, Notification notification, DownloadInfo downloadInfo, DownloadNotifyInfo downloadNotifyInfo) {
        int resGetuiLayoutId;
        if (null == downloadNotifyInfo) {
            notification = null;
        } else {
            resGetuiLayoutId = getResourceId(context, "getui_notification", "layout");
            int resGetuiAppLayoutId = getResourceId(context, "app_download_notification", "layout");
            int resLayoutId = getResourceId(context, "notification", "layout");
            // All three layouts are checked here. The method returns null only when none of them
            // exists.
            if (resGetuiLayoutId == 0 && resGetuiAppLayoutId == 0 && resLayoutId == 0) {
                notification = null;
            } else {
                // An unknown or empty total would make the percentage divide by zero; forcing 0 of
                // 1 shows 0%.
                if (downloadInfo.mTotalBytes <= 0) {
                    downloadInfo.mCurrentBytes = 0;
                    downloadInfo.mTotalBytes = 1;
                }
                if (null == notification) {
                    notification = new Notification();
                }

                // mNotify works as a one-shot flag: clearing it here means only this update can
                // make sound or vibration. Later updates zero defaults, sound and vibrate so that
                // refreshing the progress stays silent.
                if (downloadInfo.mNotify) {
                    downloadInfo.mNotify = false;
                    notification = new Notification();
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    int audioMode = audioManager.getRingerMode();
                    // Ringer mode 1 is AudioManager's vibrate mode and 2 its normal mode. Defaults
                    // bit 2 asks for the default vibration and bit 1 for the default sound, so
                    // silent mode adds neither.
                    if (audioMode == 1) {
                        notification.sound = null;
                        notification.defaults |= 2;
                    } else if (audioMode == 2) {
                        notification.defaults |= 2;
                        notification.defaults |= 1;
                    }
                } else {
                    notification.defaults = 0;
                    notification.sound = null;
                    notification.vibrate = null;
                }

                // Tapping the ongoing notification starts an activity for the pause action, and
                // FLAG_NO_CLEAR keeps the user from swiping it away while the download runs.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent("com.igexin.download.action.pause"), 0);
                notification.icon = android.R.drawable.stat_sys_download;
                notification.tickerText = "正在下载";
                notification.flags |= Notification.FLAG_NO_CLEAR;
                notification.contentIntent = pendingIntent;
                if (downloadInfo.mTotalBytes <= 0) {
                    downloadInfo.mTotalBytes = 1;
                }

                // Multiplying by 100L keeps the product in long arithmetic before dividing; for
                // example, 512 of 2048 bytes gives 51200 / 2048 = 25, truncated toward zero.
                int progress = (int) (downloadInfo.mCurrentBytes * 100L / downloadInfo.mTotalBytes);
                String content = "已下载" + progress + "%";
                // First choice is the getui layout, which shows the style4 block with the bar and
                // the percentage text. It is used only if all four view ids resolve; otherwise the
                // next layout is tried.
                if (resGetuiLayoutId != 0) {
                    int resIconId = getResourceId(context, "getui_notification_icon", "id");
                    int resStyle4Id = getResourceId(context, "getui_notification_style4", "id");
                    int resTitleId = getResourceId(context, "getui_notification_download_content", "id");
                    int resContentId = getResourceId(context, "getui_notification_download_progressbar", "id");
                    if (resIconId != 0 && resTitleId != 0 && resContentId != 0 && resStyle4Id != 0) {
                        notification.contentView = new RemoteViews(context.getPackageName(), resGetuiLayoutId);
                        setIconImage(context, notification, resIconId, downloadNotifyInfo);
                        notification.contentView.setViewVisibility(resStyle4Id, View.VISIBLE);
                        notification.contentView.setProgressBar(resContentId, 100, progress, false);
                        notification.contentView.setTextViewText(resTitleId, content);
                        return notification;
                    }
                }

                // Second choice is the app download layout, with mHint as the title, the
                // percentage text and the bar.
                if (resGetuiAppLayoutId != 0) {
                    int resIconId = getResourceId(context, "download_icon", "id");
                    int resTitleId = getResourceId(context, "download_name", "id");
                    int resContentId = getResourceId(context, "update_notification_progresstext", "id");
                    int resProgressId = getResourceId(context, "update_notification_progressbar", "id");
                    if (resIconId != 0 && resTitleId != 0 && resContentId != 0 && resProgressId != 0) {
                        notification.contentView = new RemoteViews(context.getPackageName(), resGetuiAppLayoutId);
                        setIconImage(context, notification, resIconId, downloadNotifyInfo);
                        notification.contentView.setTextViewText(resTitleId, downloadInfo.mHint);
                        notification.contentView.setTextViewText(resContentId, content);
                        notification.contentView.setProgressBar(resProgressId, 100, progress, false);
                        return notification;
                    }
                }

                // Last choice is the plain layout, which reuses the progress bar id of the app
                // download layout.
                if (resLayoutId != 0) {
                    int resIconId = getResourceId(context, "notification_icon", "id");
                    int resTitleId = getResourceId(context, "notification_title", "id");
                    int resContentId = getResourceId(context, "notification_name", "id");
                    int resProgressId = getResourceId(context, "update_notification_progressbar", "id");
                    if (resIconId != 0 && resTitleId != 0 && resContentId != 0 && resProgressId != 0) {
                        notification.contentView = new RemoteViews(context.getPackageName(), resLayoutId);
                        setIconImage(context, notification, resIconId, downloadNotifyInfo);
                        notification.contentView.setTextViewText(resTitleId, downloadInfo.mHint);
                        notification.contentView.setTextViewText(resContentId, content);
                        notification.contentView.setProgressBar(resProgressId, 100, progress, false);
                        return notification;
                    }
                }

                // Reached when each present layout lacks one of its view ids, so null is returned
                // here as well.
                notification = null;
            }
        }
        return notification;
    }

    /**
     * Fires the caller's intent as a broadcast when tapped. Only the getui and plain layouts are
     * tried, and the method returns null when neither has all its view ids.
     */
    public static Notification buildCompleteNotification(Context context, DownloadInfo downloadInfo, Intent intent, DownloadNotifyInfo downloadNotifyInfo) {
        int resGetuiLayoutId = getResourceId(context, "getui_notification", "layout");
        int resLayoutId = getResourceId(context, "notification", "layout");
        if (resGetuiLayoutId == 0 && resLayoutId == 0) {
            return null;
        } else {
            String title = "下载成功";
            String content = "下载成功,点击安装！";
            // The notify info's success title and content override the defaults field by field,
            // and a null field keeps its default. The title only becomes the ticker text, while
            // the view's title shows downloadInfo.mHint.
            if (downloadNotifyInfo != null) {
                title = downloadNotifyInfo.getSuccessTitle();
                if (title == null) {
                    title = "下载成功";
                }
                content = downloadNotifyInfo.getSuccessContent();
                if (content == null) {
                    content = "下载成功,点击安装！";
                }
            }

            // Using downloadInfo.mId as the request code keeps one download's PendingIntent from
            // matching another's with an equal intent. FLAG_AUTO_CANCEL removes the notification
            // once it is tapped.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, downloadInfo.mId, intent, 0);
            Notification notification = new Notification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.icon = android.R.drawable.stat_sys_download_done;
            notification.tickerText = title;
            notification.contentIntent = pendingIntent;
            // The getui layout switches to style1 (title and content) and hides style4, the block
            // that held the bar while downloading.
            if (resGetuiLayoutId != 0) {
                int resStyle1Id = getResourceId(context, "getui_notification_style1", "id");
                int resStyle4Id = getResourceId(context, "getui_notification_style4", "id");
                int resIconId = getResourceId(context, "getui_notification_icon", "id");
                int resTitleId = getResourceId(context, "getui_notification_style1_title", "id");
                int resContentId = getResourceId(context, "getui_notification_style1_content", "id");
                if (resIconId != 0 && resContentId != 0 && resTitleId != 0 && resStyle1Id != 0 && resStyle4Id != 0) {
                    notification.contentView = new RemoteViews(context.getPackageName(), resGetuiLayoutId);
                    setIconImage(context, notification, resIconId, downloadNotifyInfo);
                    notification.contentView.setTextViewText(resTitleId, downloadInfo.mHint);
                    notification.contentView.setTextViewText(resContentId, content);
                    notification.contentView.setViewVisibility(resStyle1Id, View.VISIBLE);
                    notification.contentView.setViewVisibility(resStyle4Id, View.GONE);
                    return notification;
                }
            }

            // The plain layout shares the progress block with the progress layout, so that block
            // has to be hidden here.
            if (resLayoutId != 0) {
                int resIconId = getResourceId(context, "notification_icon", "id");
                int resTitleId = getResourceId(context, "notification_title", "id");
                int resContentId = getResourceId(context, "notification_name", "id");
                if (resIconId != 0 && resTitleId != 0 && resContentId != 0) {
                    notification.contentView = new RemoteViews(context.getPackageName(), resLayoutId);
                    setIconImage(context, notification, resIconId, downloadNotifyInfo);
                    notification.contentView.setTextViewText(resTitleId, downloadInfo.mHint);
                    notification.contentView.setTextViewText(resContentId, content);
                    hideProgressBlock(context, notification);
                    return notification;
                }
            }

            return null;
        }
    }

    /**
     * Uses the same layout choice as the completion builder, but with the given name as title and
     * a fixed retry message; no ticker text is set. Returns null when no layout exists or none has
     * all its view ids.
     */
    public static Notification buildFailedNotification(Context context, String name, DownloadNotifyInfo downloadNotifyInfo) {
        int resGetuiLayoutId = getResourceId(context, "getui_notification", "layout");
        int resLayoutId = getResourceId(context, "notification", "layout");
        Notification notification = null;
        if (resGetuiLayoutId != 0 || resLayoutId != 0) {
            // Tapping only dismisses the notification, through FLAG_AUTO_CANCEL.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent("nullIntent"), 0);
            notification = new Notification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.icon = android.R.drawable.stat_sys_warning;
            notification.contentIntent = pendingIntent;
            if (resGetuiLayoutId != 0) {
                int resStyle1Id = getResourceId(context, "getui_notification_style1", "id");
                int resStyle4Id = getResourceId(context, "getui_notification_style4", "id");
                int resIconId = getResourceId(context, "getui_notification_icon", "id");
                int resTitleId = getResourceId(context, "getui_notification_style1_title", "id");
                int resContentId = getResourceId(context, "getui_notification_style1_content", "id");
                if (resIconId != 0 && resContentId != 0 && resTitleId != 0 && resStyle1Id != 0 && resStyle4Id != 0) {
                    notification.contentView = new RemoteViews(context.getPackageName(), resGetuiLayoutId);
                    setIconImage(context, notification, resIconId, downloadNotifyInfo);
                    notification.contentView.setTextViewText(resTitleId, name);
                    notification.contentView.setTextViewText(resContentId, "下载失败，请稍候再试！");
                    notification.contentView.setViewVisibility(resStyle1Id, View.VISIBLE);
                    notification.contentView.setViewVisibility(resStyle4Id, View.GONE);
                    return notification;
                }
            }

            if (resLayoutId != 0) {
                int resIconId = getResourceId(context, "notification_icon", "id");
                int resTitleId = getResourceId(context, "notification_title", "id");
                int resContentId = getResourceId(context, "notification_name", "id");
                if (resIconId != 0 && resTitleId != 0 && resContentId != 0) {
                    notification.contentView = new RemoteViews(context.getPackageName(), resLayoutId);
                    setIconImage(context, notification, resIconId, downloadNotifyInfo);
                    notification.contentView.setTextViewText(resTitleId, name);
                    notification.contentView.setTextViewText(resContentId, "下载失败，请稍候再试！");
                    hideProgressBlock(context, notification);
                    return notification;
                }
            }

            return null;
        } else {
            return notification;
        }
    }

    protected static void hideProgressBlock(Context context, Notification notification) {
        int resId = getResourceId(context, "update_notification_progressblock", "id");
        if (resId != 0) {
            int resGetuiAppLayoutId = getResourceId(context, "app_download_notification", "layout");
            if (resGetuiAppLayoutId == 0) {
                notification.contentView.setViewVisibility(resId, View.GONE);
            } else {
                try {
                    String[] pushSdkVersion = "4.1.8.0".split("\\.");
                    if (pushSdkVersion.length > 1) {
                        int major = Integer.valueOf(pushSdkVersion[0]);
                        int minor = Integer.valueOf(pushSdkVersion[1]);
                        if (major < 2 || (major == 2 && minor < 3)) {
                            return;
                        }

                        notification.contentView.setViewVisibility(resId, View.GONE);
                    }
                } catch (Exception ignored) {
                    ;
                }
            }
        }
    }

    protected static void setIconImage(Context context, Notification notification, int imgResId, DownloadNotifyInfo downloadNotifyInfo) {
        String clientImgName = null;
        if (downloadNotifyInfo != null) {
            clientImgName = downloadNotifyInfo.getIconUrl();
        }

        if (clientImgName != null && !"".equals(clientImgName)) {
            if (clientImgName.startsWith("file://")) {
                // The prefix holds no dot, so indexOf finds the first dot after it; with no dot
                // the name runs to the end of the string.
                int dotIndex = clientImgName.indexOf(".");
                String endsName = clientImgName.substring(7, dotIndex < 0 ? clientImgName.length() : dotIndex);
                if (endsName != null && endsName.length() > 0) {
                    int iconId = getResourceId(context, endsName, "drawable");
                    if (iconId != 0) {
                        notification.contentView.setImageViewResource(imgResId, iconId);
                    } else {
                        notification.contentView.setImageViewResource(imgResId, android.R.drawable.sym_def_app_icon);
                    }
                } else {
                    notification.contentView.setImageViewResource(imgResId, android.R.drawable.sym_def_app_icon);
                }
            } else {
                // downloadNotifyInfo is non-null here, because a non-empty URL can only have come
                // from it.
                if (downloadNotifyInfo.getIconPath() != null) {
                    Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(downloadNotifyInfo.getIconPath());
                    if (bitmap != null) {
                        notification.contentView.setImageViewBitmap(imgResId, bitmap);
                        return;
                    }
                }
                notification.contentView.setImageViewResource(imgResId, android.R.drawable.sym_def_app_icon);
            }
        } else {
            int resIconId = getResourceId(context, "push", "drawable");
            if (resIconId != 0) {
                notification.contentView.setImageViewResource(imgResId, resIconId);
            } else {
                notification.contentView.setImageViewResource(imgResId, android.R.drawable.sym_def_app_icon);
            }
        }
    }
}
