/*
 * Builds and posts download-status notifications, and offers helpers that set a custom layout or a
 * tap action on a Notification the caller already made. sendNotificationNow is the main path: it
 * maps a numeric download state to a text, picks the screen a tap should open through
 * getSkipIntent, and posts the result through sendNotification under an id taken from the
 * notification type. The NotificationManager fetched by sendNotification or cancelNotificationByID
 * is kept in a static field, which unNotify later reuses. Every public method except unNotify is
 * static synchronized, so those calls take turns on the class lock.
 */
package com.renvilia.reader.ui.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.ui.BookChapterList;
import com.renvilia.reader.ui.ComicReader;
import com.renvilia.reader.ui.DownloadNewTest;
import com.renvilia.reader.ui.ListeningBookActivity;
import com.renvilia.reader.ui.Loading;
import com.renvilia.reader.ui.MagzineReader;
import com.renvilia.reader.ui.NLog;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.book.BookReader;
import com.renvilia.reader.ui.testInnerService;

public class SendNotificationUtil {
    /**
     * 当前通知对应的下载记录ID
     */
    public static String mDownload_ID;
    /**
     * notification
     */
    private static NotificationManager nmManager = null;

    /**
     * Only each constant's position is used here: sendNotificationNow posts under nType.ordinal(),
     * so NOTIFICATION_DOWNLOAD gets id 0, NOTIFICATION_MYSPACEMESSAGE 1 and
     * NOTIFICATION_MYSPACERESERVE 2. Reordering the constants changes the ids, and with them which
     * notices replace each other.
     */
    static public enum NOTIFICATION_TYPE {
        NOTIFICATION_DOWNLOAD, NOTIFICATION_MYSPACEMESSAGE, NOTIFICATION_MYSPACERESERVE
    };

    /**
     * Fetches the manager again on every call and caches it in the static field so unNotify can
     * reach it later. Posting again under the same id replaces the earlier notification instead of
     * adding a second one.
     */
    public static synchronized void sendNotification(Notification notify, Context context, int notifyIdentifier) {
        nmManager = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
        nmManager.notify(notifyIdentifier, notify);
    }

    public static synchronized void cancelAllNotification(Context ct) {
        // Uses a local manager, so this call does not fill the static field that unNotify relies
        // on.
        NotificationManager nmManager = (NotificationManager) (ct.getSystemService(Context.NOTIFICATION_SERVICE));
        nmManager.cancelAll();
    }

    public static synchronized void cancelNotificationByID(Context ct, int typeID) {
        // Also refreshes the cached manager. The id must be the one used when posting, e.g.
        // NOTIFICATION_TYPE.NOTIFICATION_DOWNLOAD.ordinal() for download notices.
        nmManager = (NotificationManager) (ct.getSystemService(Context.NOTIFICATION_SERVICE));
        nmManager.cancel(typeID);
    }

    public static synchronized Notification setCustomViewForDownload(Notification nt, Context ct, String ntText_one,
            String ntText_two) {
        // Replaces the notification's content view with the custom layout, setting its image and
        // two text lines. It returns the same object it changed, so calls can be chained.
        RemoteViews remoteViews = new RemoteViews(ct.getPackageName(), R.layout.custom_notification_layout);
        remoteViews.setImageViewResource(R.id.image, R.drawable.cmcc_mainmenu_mobilereader_nf);
        remoteViews.setTextViewText(R.id.text_one, ntText_one);
        remoteViews.setTextViewText(R.id.text_two, ntText_two);
        nt.contentView = remoteViews;
        return nt;
    }

    /**
     * 为notification 自定义view
     */
    public static synchronized Notification setCustomViewForDownloadNew(Notification nt, Context ct, String ntText,
            String ntState) {
        // Works like setCustomViewForDownload but with the newer download layout: the book name
        // goes to one text view and the state text to the other.
        RemoteViews remoteViews = new RemoteViews(ct.getPackageName(), R.layout.custom_notification_download_new);
        remoteViews.setImageViewResource(R.id.downloadicon, R.drawable.cmcc_mainmenu_mobilereader_download);
        remoteViews.setTextViewText(R.id.downloadbookname, ntText);
        remoteViews.setTextViewText(R.id.downloadstate, ntState);
        nt.contentView = remoteViews;
        return nt;
    }

    /**
     * 为notification 添加pandingintent
     */
    public static synchronized Notification setCustomViewWithIntent(Notification nt, Context ct, Class<?> klass,
            String value) {
        Intent ntIntent = new Intent(ct, klass);
        // A non-null value is used both as the intent's data URI and as its MIME type.
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity
        // forward instead of starting another.
        if (value != null) {
            ntIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ntIntent.setDataAndType(Uri.parse(value), value);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means a later call with a matching intent (same
        // target class, data and type) updates the extras of the existing PendingIntent instead of
        // creating a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(ct, 0, ntIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nt.contentIntent = pendingIntent;
        return nt;
    }

    public static synchronized void sendNotificationNow(Context ct, testInnerService.DownloadInfoInner infoInner,
            int downloadState, NOTIFICATION_TYPE nType) {
        // The record id is stored first so other code can tell which download the current
        // notification shows.
        mDownload_ID = infoInner._id;
        String state = null;
        // States 0 to 4 map to downloading, stopped, waiting, downloaded and connection error. Any
        // other value leaves state null, and the concatenation below then shows the text "null".
        switch (downloadState) {
            case 0: {
                state = ct.getString(R.string.downloading);
            }
                break;
            case 1: {
                state = ct.getString(R.string.download_stop);
            }
                break;
            case 2: {
                state = ct.getString(R.string.downloading_status_waiting);
            }
                break;
            case 3: {
                state = ct.getString(R.string.downloaded);
            }
                break;
            case 4: {
                state = ct.getString(R.string.downloading_status_connect_error);
            }
                break;
        }
        // The tap target depends on the state: only state 3 opens the downloaded content, as
        // worked out in getSkipIntent.
        Intent intent = SendNotificationUtil.getSkipIntent(ct, downloadState, infoInner);
        StringBuffer ntContent = new StringBuffer();
        // The book name from DownloadNewTest is trimmed and wrapped in 《》 with a trailing space.
        // For example, name "X" in state 0 gives 《X》 followed by the downloading string.
        ntContent.append("《").append(DownloadNewTest.Instance(ct).getBookName(infoInner.name).trim()).append("》");
        ntContent.append(" ");
        // The icon passed here is overridden by the assignment to nt.icon below, and a when value
        // of 0 sets no event time.
        Notification nt = new Notification(R.drawable.cmcc_mainmenu_mobilereader_download, ntContent.toString() + state,
                0);
        PendingIntent pendingIntent = PendingIntent.getActivity(ct, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        nt.icon = R.drawable.cmcc_list_reader_loading;
        nt.setLatestEventInfo(ct, ct.getString(R.string.notification_download), ntContent.toString() + state,
                pendingIntent);
        // Assigning rather than OR-ing makes auto-cancel the only flag, so the notice disappears
        // once it is tapped.
        nt.flags = Notification.FLAG_AUTO_CANCEL;
        // All notices of one type share one id, so each new download notice replaces the previous
        // one.
        SendNotificationUtil.sendNotification(nt, ct, nType.ordinal());
    }

    /**
     * Builds the intent a tapped notification opens. For state 3 the numeric contentType picks the
     * screen: 1 a text book (the reader when a chapter id is set, otherwise the chapter list), 2
     * the comic reader, 3 the magazine reader, 5 the audio book screen, and any other type the
     * Loading screen. Every other state also goes to Loading. A contentType that is not a number
     * makes parseInt throw NumberFormatException, which reaches the caller.
     */
    private static Intent getSkipIntent(Context ct, int downloadState, testInnerService.DownloadInfoInner infoInner) {

        Intent intent = null;
        if (downloadState == 3) {
            int contentType = Integer.parseInt(infoInner.contentType);
            switch (contentType) {
                case 1: { // textbook
                    if (infoInner.chapterID != null) {// 章节下载
                        intent = new Intent(ct, BookReader.class);
                        intent.putExtra("CONTENT_ID_TAG", infoInner.contentID);
                        intent.putExtra("BOOKNAME_TAG", infoInner.contentName);
                        intent.putExtra("PATH", infoInner.path);
                        intent.putExtra("CHAPTER_ID_TAG", infoInner.chapterID);
                        intent.putExtra("CHAPTER_NUM_TAG", infoInner.page);
                        intent.putExtra("DOWNLOAD_FLAG", true);
                        intent.putExtra("CONTENTIMAGE", infoInner.imagepath);
                        intent.putExtra("COME_FROM_OFFLINE", true);
                    } else {
                        // 章节列表启动项
                        intent = new Intent(ct, BookChapterList.class);
                        intent.putExtra("CONTENT_ID_TAG", infoInner.contentID);
                        intent.putExtra("BOOK_NAME_TAG", infoInner.contentName);
                        intent.putExtra("PATH", infoInner.path);
                        intent.putExtra("DOWNLOAD_FLAG", true);
                        intent.putExtra("COME_FROM_DOWNLOADCOMPLETED", true);
                        intent.putExtra("CONTENTIMAGE", infoInner.imagepath);
                        intent.putExtra("COME_FROM_OFFLINE", true);
                    }
                }
                    break;
                case 2: { // comic
                    intent = new Intent(ct, ComicReader.class);
                    intent.putExtra("BOOKNAME_TAG", infoInner.contentName);
                    intent.putExtra("CONTENT_ID_TAG", infoInner.contentID);
                    intent.putExtra("CHAPTER_ID_TAG", infoInner.chapterID);
                    intent.putExtra("CHAPTER_NAME_TAG", infoInner.chaptername);
                    intent.putExtra("CHAPTER_NUM_TAG", infoInner.page);
                    intent.putExtra("DOWNLOAD_FLAG", true);
                    intent.putExtra("CONTENTIMAGE", infoInner.imagepath);
                    intent.putExtra("COME_FROM_OFFLINE", true);
                    intent.putExtra("NotifyFlag", true);
                }
                    break;
                case 3: { // Mazagine
                    intent = new Intent(ct, MagzineReader.class);
                    intent.putExtra("CONTENT_ID_TAG", infoInner.contentID);
                    intent.putExtra("BOOKNAME_TAG", infoInner.contentName);
                    intent.putExtra("CHAPTER_NUM_TAG", infoInner.page);
                    intent.putExtra("DOWNLOAD_FLAG", true);
                    intent.putExtra("CONTENTIMAGE", infoInner.imagepath);
                    intent.putExtra("COME_FROM_OFFLINE", true);
                }
                    break;
                case 5: { // audiobook
                    intent = new Intent(ct, ListeningBookActivity.class);
                    intent.putExtra("CONTENT_ID_TAG", infoInner.contentID);
                    intent.putExtra("CHAPTER_ID_TAG", infoInner.chapterID);
                    intent.putExtra("CHAPTER_NAME_TAG", infoInner.chaptername);
                    intent.putExtra("CHAPTER_NUM_TAG", infoInner.page);
                    intent.putExtra("BOOKNAME_TAG", infoInner.contentName);
                    intent.putExtra("DOWNLOAD_FLAG", true);
                    intent.putExtra("CONTENTIMAGE", infoInner.imagepath);
                    intent.putExtra("COME_FROM_OFFLINE", true);
                    // The description lookup runs only when the raw string equals "5" ignoring
                    // case, so a value such as "05", which parses to 5, skips it.
                    if (infoInner.contentType.equalsIgnoreCase("5")) {
                        String desc = getAudioBookDesc(ct, infoInner.contentID, infoInner.chapterID, infoInner.contentType);
                        // An empty or missing description leaves the BOOK_DESC_TAG extra out.
                        if (desc != null && !desc.equals("")) {
                            intent.putExtra("BOOK_DESC_TAG", desc);
                        }
                    }
                }
                    break;
                default: {
                    intent = new Intent(ct, Loading.class);
                }
                    break;
            }

        } else {
            intent = new Intent(ct, Loading.class);
        }
        // Applied on every branch. SINGLE_TOP reuses the target activity when it is already at the
        // top of the stack instead of starting another.
        intent.putExtra("firstLogin", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * not notify
     */
    public static void unNotify() {
        // Relies on the manager cached by sendNotification or cancelNotificationByID; before
        // either has run, this call cancels nothing.
        if (nmManager != null)
            nmManager.cancelAll();
    }

    /**
     * Reads the desc column of the first download row that matches content id, chapter id and
     * content type. It returns null when the query gives no cursor or no rows. String.valueOf
     * turns a null argument into the text "null", and the selection then compares against that
     * text.
     */
    private static String getAudioBookDesc(Context ct, String contentId, String chapterId, String contentType) {
        String desc = null;
        Cursor c = ct.getContentResolver().query(Reader.Download.CONTENT_URI, new String[] { "desc" },
                "content_id=? and chapter_id=? and content_type=?",
                new String[] { String.valueOf(contentId), String.valueOf(chapterId), String.valueOf(contentType) },
                null);
        if (c != null) {
            NLog.v("reader_dev", "count = " + c.getCount());
        }
        if (c != null && c.getCount() > 0) {
            // The cursor starts before the first row, so one moveToNext lands on the first row.
            c.moveToNext();
            desc = c.getString(c.getColumnIndex("desc"));
        }

        // The cursor is closed on both the found and not-found paths before the value is returned.
        if (c != null) {
            c.close();
        }
        return desc;
    }

}
