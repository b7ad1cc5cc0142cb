/*
 * Posts and cancels the system download notification and reacts when a download finishes. The show
 * and cancel methods look up the NotificationManager from the caller's context each time and store
 * it in a static field. The status-change handler acts only on DOWNLOAD_FINISH: it routes a
 * request that sets the downloading flag to "false", then sends a broadcast whose extras depend on
 * the item's groupId. Every synchronized method shares the class lock, so these calls run one at a
 * time. A lookup reads chapter text through DownloadRepository, and nested classes hold the
 * notification id and numeric download status codes.
 */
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

  /**
   * This field is reassigned from the context on each cancelNotification and
   * showDownloadNotification call, so no prior setup is required.
   */
  private static NotificationManager notificationManager;

  /**
   * Exceptions from cancelAll are caught and dropped, so a failure here never reaches the caller.
   */
  public static synchronized void cancelAllNotifications(Context context)
  {
    NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    try
    {
      manager.cancelAll();
    }
    catch (Exception e)
    {
      new StringBuilder("cancelAllNotification, ").append(e.getMessage());
    }
  }

  /**
   * Unlike cancelAllNotifications, this method has no catch, so an exception from cancel
   * propagates.
   */
  public static synchronized void cancelNotification(Context context, int id)
  {
    notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancel(id);
  }

  public static synchronized void reset()
  {
  }

  /**
   * Shows the download notification (id NotificationConfig.downloadId) for the item in the given
   * DownloadState ordinal. A summary item stands for summaryCount books started together.
   */
  public static synchronized void showDownloadNotification(Context context, DownloadItem item, int state)
  {
    if ((context == null) || (item == null) || !item.notifyEnabled)
      return;
    // A summary item shows its summary count as the title, and any other item shows its local id.
    String title = item.isSummary ? item.summaryCount : item.localId;
    // Only DOWNLOAD_FINISH shows the downloaded text. Every other state value, including one
    // outside the enum, shows the downloading text.
    String text = (state == DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal())
        ? context.getString(R.string.downloaded) : context.getString(R.string.downloading);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.status_bar_icon).setContentTitle(title).setContentText(text)
        .setWhen(System.currentTimeMillis()).setAutoCancel(true);
    notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    try
    {
      // The fixed id means each call replaces the previous download notification instead of adding
      // another.
      notificationManager.notify(NotificationConfig.downloadId, builder.build());
    }
    catch (Exception e)
    {
      new StringBuilder("showDownloadNotification, ").append(e.getMessage());
    }
  }

  /**
   * Acts only when the item, its name2 and the context are non-null, and only for DOWNLOAD_FINISH.
   * state is a DownloadState ordinal; a value outside the enum's range throws
   * ArrayIndexOutOfBoundsException.
   */
  public static synchronized void onDownloadStatusChanged(Context context, DownloadItem item, int state)
  {
    if ((item != null) && (item.name2 != null) && (context != null))
    {
      // The int is treated as an index into the enum values, so 0 is the first declared state.
      DownloadTypes.DownloadState downloadState = DownloadTypes.DownloadState.values()[state];
      switch (downloadState)
      {
      case DOWNLOAD_FINISH:
      {
        context.getString(R.string.downloaded);
        Context appContext = AppConfig.getContext();
        try
        {
          // Asks the main provider to set the downloading flag to "false". A routing failure is
          // printed, and the broadcasts below still go out.
          RouterRequest routerRequest = RouterRequest.of(appContext).provider("provider_main").action("action_download_setIsDownloading").param("param_download_setIsDownloading", "false");
          Router.getInstance(MaApplication.getInstance()).route(appContext, routerRequest);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // Group "1" broadcasts only the content id. Groups "2" and "6" also send the keyword as
        // the chapter id, and any other group sends nothing.
        if (item.groupId.equals("1"))
        {
          Intent contentIntent = new Intent("action_download_finishcom.ophone.reader.ui");
          contentIntent.putExtra("contentID", item.contentId);
          // The broadcast is skipped when AppConfig holds no context.
          if (AppConfig.getContext() != null)
            AppConfig.getContext().sendBroadcast(contentIntent);
          break;
        }
        if ((!item.groupId.equals("2")) && (!item.groupId.equals("6")))
          break;
        Intent chapterIntent = new Intent("action_download_finishcom.ophone.reader.ui");
        chapterIntent.putExtra("contentID", item.contentId);
        chapterIntent.putExtra("chapterID", item.keyword);
        if (AppConfig.getContext() != null)
          AppConfig.getContext().sendBroadcast(chapterIntent);
        break;
      }
      default:
        break;
      }
    }
  }

  public static String queryContentField(String bookId, String chapterId, String contentType)
  {
    // Returns the first match's content, or an empty string when nothing matches.
    // A null type matches a row of any content type. The text is the row's DESC column.
    ChapterInfo chapterInfo = DownloadRepository.getInstance().findFirstByBookChapterAnyType(bookId, chapterId, contentType);
    if (chapterInfo != null && chapterInfo.getDesc() != null)
      return chapterInfo.getDesc();
    return "";
  }

  /**
   * Notification ids; downloadId is the id of the download status notification.
   */
  public static final class NotificationConfig
  {
    /**
     * The field is not final, so changing it makes later notifications use the new id. Ones
     * already posted keep the old id.
     */
    public static int downloadId = 1;

    private NotificationConfig()
    {
    }
  }

  /**
   * Numeric download states ordered waiting 1, downloading 2, paused 3, finished 4. VALUES lists
   * them in that order.
   */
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
