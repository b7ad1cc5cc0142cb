package com.renvilia.reader.ui;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.renvilia.reader.data.Reader;
import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_ConstDef;
import com.renvilia.reader.midlayer.CM_FeedBackBase;
import com.renvilia.reader.midlayer.CM_FeedBackDownload;
import com.renvilia.reader.midlayer.CM_Utility;

import java.util.ArrayList;

/**
 * The download service of the old screens. It keeps the downloads in the download table (one row
 * a chapter or book, its status one of DownloadNewTest's STATUS_* values), runs them one at a time
 * through the midlayer's download client, and records the client's feedback in the rows and in
 * the lists on show (DownloadNewTest.updateListFromTest).
 */
public class testInnerService extends Service {

    private static final String TAG = "testInnerService";

    private static testInnerService mSelf;

    /** The downloads of this run that are not finished, in the order they were added. */
    private static final ArrayList<DownloadInfoInner> mDownloadList = new ArrayList<DownloadInfoInner>();

    /** Set while the storage is too full for a download to go on. */
    private boolean mSpaceFlag;

    /** One download: a row of the download table. */
    public static class DownloadInfoInner {
        public String _id;
        public String name;
        public int status;
        public String size;
        public String contentID;
        public String contentName;
        public long downloadTime;
        public String path;
        public String sendURL;
        public int downloadSize;
        public String imagepath;
        public String chargeMode;
        public String contentType;
        public String chapterID;
        /**
         * "0.0" until the downloader reports a speed (Loading resets it to that when a download
         * restarts); the offline grid reads it for every slot, the empty ones that fill a shelf too.
         */
        public String speed = "0.0";
        public String imageUri;
        public String chaptername;
        public int page;
        public String desc;
        public int fullSize;
        public String ticketURL;
        public String separator;
        public int position;
        public boolean isCheckFlag;
        public boolean showBackGroudFlag;
    }

    /** The running service, or null when it is not running. */
    public static testInnerService Instance() {
        return mSelf;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSelf = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSelf == this) {
            mSelf = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setMSpaceFlag(boolean flag) {
        mSpaceFlag = flag;
    }

    private static ContentValues values(DownloadInfoInner info) {
        ContentValues values = new ContentValues();
        values.put(Reader.Download.NAME, info.name);
        values.put(Reader.Download.TYPE, String.valueOf(info.status));
        values.put(Reader.Download.SIZE, info.size);
        values.put(Reader.Download.CONTENTID, info.contentID);
        values.put(Reader.Download.CONTENTNAME, info.contentName);
        values.put(Reader.Download.DOWNLOADEDTIME, info.downloadTime);
        values.put(Reader.Download.PATH, info.path);
        values.put(Reader.Download.SENDURL, info.sendURL);
        values.put(Reader.Download.DOWNLOADSIZE, info.downloadSize);
        values.put(Reader.Download.IMAGEPATH, info.imagepath);
        values.put(Reader.Download.CHARGEMODE, info.chargeMode);
        values.put(Reader.Download.CONTENTTYPE, info.contentType);
        values.put(Reader.Download.CHAPTERID, info.chapterID);
        values.put(Reader.Download.SPEED, info.speed);
        values.put(Reader.Download.IMAGEURI, info.imageUri);
        values.put(Reader.Download.CHAPTERNAME, info.chaptername);
        values.put(Reader.Download.PAGE, info.page);
        values.put(Reader.Download.AUDIOBOOKDESC, info.desc);
        return values;
    }

    /** Adds the download's row; answers its row id. */
    public String insertDB(DownloadInfoInner info) {
        if (info.downloadTime == 0) {
            info.downloadTime = System.currentTimeMillis();
        }
        Uri uri = getContentResolver().insert(Reader.Download.CONTENT_URI, values(info));
        return uri == null ? null : uri.getLastPathSegment();
    }

    /** Writes the download's fields into its row. */
    public void updateDB(DownloadInfoInner info) {
        if (info == null || info._id == null) {
            return;
        }
        getContentResolver().update(Reader.Download.CONTENT_URI, values(info), Reader.Download._ID + "=?",
                new String[] { info._id });
    }

    /** Removes the download: its row, its place in the queue, and the transfer if it runs. */
    public void deleteItem(String id) {
        DownloadInfoInner info = find(id);
        if (info != null) {
            synchronized (mDownloadList) {
                mDownloadList.remove(info);
            }
            CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_DELETE, info.sendURL, CM_ActivityList.SERVICE_TEST);
        }
        getContentResolver().delete(Reader.Download.CONTENT_URI, Reader.Download._ID + "=?", new String[] { id });
        startNext();
    }

    /** Queues the download; it starts at once when no other one runs. */
    public void addDownloadList(DownloadInfoInner info) {
        synchronized (mDownloadList) {
            mDownloadList.add(info);
        }
        info.status = DownloadNewTest.STATUS_WAITING;
        updateDB(info);
        startNext();
    }

    /** Pauses the download with this row id. */
    public void updateDownloadListPlayToPause(String id) {
        DownloadInfoInner info = find(id);
        if (info != null) {
            info.status = DownloadNewTest.STATUS_PAUSE;
            CM_Utility.sendCommand(CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_PAUSE, info.sendURL, CM_ActivityList.SERVICE_TEST);
            startNext();
        }
    }

    /** Resumes a paused download: it waits in the queue again and starts when its turn comes. */
    public static void updateDownloadListPauseToPlay(DownloadInfoInner info) {
        DownloadInfoInner queued = find(info._id);
        synchronized (mDownloadList) {
            if (queued == null) {
                mDownloadList.add(info);
            } else if (queued != info) {
                mDownloadList.set(mDownloadList.indexOf(queued), info);
            }
        }
        info.status = DownloadNewTest.STATUS_WAITING;
        if (mSelf != null) {
            mSelf.startNext();
        }
    }

    private static DownloadInfoInner find(String id) {
        if (id == null) {
            return null;
        }
        synchronized (mDownloadList) {
            for (DownloadInfoInner info : mDownloadList) {
                if (id.equals(info._id)) {
                    return info;
                }
            }
        }
        return null;
    }

    private static DownloadInfoInner findByUrl(String url) {
        if (url == null) {
            return null;
        }
        synchronized (mDownloadList) {
            for (DownloadInfoInner info : mDownloadList) {
                if (url.equals(info.sendURL)) {
                    return info;
                }
            }
        }
        return null;
    }

    /** Starts the first waiting download unless one runs or the storage is full. */
    private void startNext() {
        if (mSpaceFlag) {
            return;
        }
        DownloadInfoInner next = null;
        synchronized (mDownloadList) {
            for (DownloadInfoInner info : mDownloadList) {
                if (info.status == DownloadNewTest.STATUS_DOWNLOADING) {
                    return;
                }
                if (next == null && info.status == DownloadNewTest.STATUS_WAITING) {
                    next = info;
                }
            }
        }
        if (next != null) {
            next.status = DownloadNewTest.STATUS_DOWNLOADING;
            updateDB(next);
            CM_Utility.Download(next.downloadSize > 0 ? CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_RESUME
                    : CM_ConstDef.CM_CommandDef.CM_DOWNLOAD_START, next.sendURL, CM_ActivityList.SERVICE_TEST);
        }
    }

    /** The download client's feedback on a transfer. */
    public boolean handleResult(CM_FeedBackBase feedback) {
        if (!(feedback instanceof CM_FeedBackDownload)) {
            return false;
        }
        CM_FeedBackDownload download = (CM_FeedBackDownload) feedback;
        DownloadInfoInner info = findByUrl(download.info.url);
        if (info == null) {
            return false;
        }
        switch (download.feedback) {
            case CM_DOWNLOAD_DOWNLOADING:
            case CM_DOWNLOAD_CONNECTED:
                info.status = DownloadNewTest.STATUS_DOWNLOADING;
                info.downloadSize = (int) download.info.downloadedSize;
                if (download.info.totalSize > 0) {
                    info.fullSize = (int) download.info.totalSize;
                    info.size = String.valueOf(download.info.totalSize);
                }
                info.speed = download.info.speed;
                break;
            case CM_DOWNLOAD_FINISH:
                info.status = DownloadNewTest.STATUS_COMPLETED;
                info.downloadSize = info.fullSize;
                if (download.info.filename != null) {
                    info.path = CM_Utility.getBookPath() + download.info.filename;
                }
                synchronized (mDownloadList) {
                    mDownloadList.remove(info);
                }
                break;
            case CM_DOWNLOAD_PAUSE:
                if (info.status == DownloadNewTest.STATUS_DOWNLOADING) {
                    info.status = DownloadNewTest.STATUS_PAUSE;
                }
                break;
            case CM_DOWNLOAD_ERROR_CONNECT:
            case CM_DOWNLOAD_ERROR_READ_DATA:
            case CM_DOWNLOAD_ERROR_SAVE_DATA:
                info.status = DownloadNewTest.STATUS_ERROR_CONNECT;
                break;
            case CM_DOWNLOAD_ERROR_PHONTSTORAGE_FULL:
            case CM_DOWNLOAD_ERROR_SDCARD_FULL:
                info.status = DownloadNewTest.STATUS_PAUSE;
                mSpaceFlag = true;
                DownloadNewTest.Instance(this).handleResult(feedback);
                break;
            default:
                return true;
        }
        updateDB(info);
        DownloadNewTest.Instance(this).updateListFromTest(info);
        if (info.status != DownloadNewTest.STATUS_DOWNLOADING) {
            startNext();
        }
        return true;
    }
}
