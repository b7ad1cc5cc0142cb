package com.obletec.utils.common;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.R;
import com.obletec.utils.database.framework.entity.ChapterInfo;
import com.obletec.utils.database.repository.DownloadRepository;
import com.obletec.utils.database.repository.model.DownloadItem;

public final class NotificationUtils
{
  public static String cachedText;

  private static NotificationManager notificationManager;

  /**
   * Exceptions from cancelAll are swallowed.
   */
  public static synchronized void cancelAllNotifications(Context paramContext)
  {
    NotificationManager localNotificationManager = (NotificationManager)paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
    try
    {
      localNotificationManager.cancelAll();
    }
    catch (Exception localException)
    {
      new StringBuilder("cancelAllNotification, ").append(localException.getMessage());
    }
  }

  /**
   * Overwrites the cached manager on every call; a null context throws.
   */
  public static synchronized void cancelNotification(Context paramContext, int paramInt)
  {
    notificationManager = (NotificationManager)paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancel(paramInt);
  }

  public static synchronized void reset()
  {
  }

  /**
   * Shows the download notification (id NotificationConfig.downloadId) for the item in the given
   * DownloadState ordinal. A summary item stands for summaryCount books started together.
   */
  public static synchronized void showDownloadNotification(Context paramContext, DownloadItem paramDownloadItem, int paramInt)
  {
    if ((paramContext == null) || (paramDownloadItem == null) || !paramDownloadItem.notifyEnabled)
      return;
    String title = paramDownloadItem.isSummary ? paramDownloadItem.summaryCount : paramDownloadItem.localId;
    String text = (paramInt == DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal())
        ? paramContext.getString(R.string.downloaded) : paramContext.getString(R.string.downloading);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(paramContext)
        .setSmallIcon(R.drawable.status_bar_icon).setContentTitle(title).setContentText(text)
        .setWhen(System.currentTimeMillis()).setAutoCancel(true);
    notificationManager = (NotificationManager)paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
    try
    {
      notificationManager.notify(NotificationConfig.downloadId, builder.build());
    }
    catch (Exception localException)
    {
      new StringBuilder("showDownloadNotification, ").append(localException.getMessage());
    }
  }

  /**
   * Acts only when the item, its name2 and the context are non-null, and only for DOWNLOAD_FINISH.
   * paramInt is a DownloadState ordinal; a value outside the enum's range throws
   * ArrayIndexOutOfBoundsException.
   */
  public static synchronized void onDownloadStatusChanged(Context paramContext, DownloadItem paramDownloadItem, int paramInt)
  {
    if ((paramDownloadItem != null) && (paramDownloadItem.name2 != null) && (paramContext != null))
    {
      DownloadTypes.DownloadState localDownloadState = DownloadTypes.DownloadState.values()[paramInt];
      switch (localDownloadState)
      {
      case DOWNLOAD_FINISH:
      {
        paramContext.getString(R.string.downloaded);
        Context localContext = AppConfig.getContext();
        // A routing failure is only printed and does not stop the broadcast below.
        try
        {
          RouterRequest localRouterRequest = RouterRequest.of(localContext).provider("provider_main").action("action_download_setIsDownloading").param("param_download_setIsDownloading", "false");
          Router.getInstance(MaApplication.getInstance()).route(localContext, localRouterRequest);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        // groupId must be non-null here. Group "1" sends only the content ID, groups "2" and "6"
        // also send keyword as the chapter ID, and any other group sends nothing.
        if (paramDownloadItem.groupId.equals("1"))
        {
          Intent localIntent2 = new Intent("action_download_finishcom.ophone.reader.ui");
          localIntent2.putExtra("contentID", paramDownloadItem.contentId);
          if (AppConfig.getContext() != null)
            AppConfig.getContext().sendBroadcast(localIntent2);
          break;
        }
        if ((!paramDownloadItem.groupId.equals("2")) && (!paramDownloadItem.groupId.equals("6")))
          break;
        Intent localIntent1 = new Intent("action_download_finishcom.ophone.reader.ui");
        localIntent1.putExtra("contentID", paramDownloadItem.contentId);
        localIntent1.putExtra("chapterID", paramDownloadItem.keyword);
        if (AppConfig.getContext() != null)
          AppConfig.getContext().sendBroadcast(localIntent1);
        break;
      }
      default:
        break;
      }
    }
  }

  public static String queryContentField(String paramString1, String paramString2, String paramString3)
  {
    // Returns the first match's content, or an empty string when nothing matches.
    // A null type matches a row of any content type. The text is the row's DESC column.
    ChapterInfo localChapterInfo = DownloadRepository.getInstance().findFirstByBookChapterAnyType(paramString1, paramString2, paramString3);
    if (localChapterInfo != null && localChapterInfo.getDesc() != null)
      return localChapterInfo.getDesc();
    return "";
  }

  /**
   * Notification ids; downloadId is the id of the download status notification.
   */
  public static final class NotificationConfig
  {
    public static int downloadId = 1;

    private NotificationConfig()
    {
    }
  }

  public static final class StatusCodes
  {
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_FINISHED = 4;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_WAITING = 1;
    private static final int[] VALUES = { STATE_WAITING, STATE_DOWNLOADING, STATE_PAUSED, STATE_FINISHED };

    protected StatusCodes()
    {
    }
  }
}
