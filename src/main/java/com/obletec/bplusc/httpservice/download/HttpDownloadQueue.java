package com.obletec.bplusc.httpservice.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.batchchapterdownload.ChapterDownloader;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.presenter.chapter.UrlDownloadRequest;
import com.obletec.meb.callback.ProgressListener;
import com.obletec.meb.drm.DrmService;
import com.obletec.network.download.core.AbstractDownloader;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.download.DownloadTask;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.network.request2.DownloadCallback;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.common.NotificationUtils;
import com.obletec.utils.database.repository.model.ChapterInfo;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.DisplayUtils;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 负责下载内容的队列类
 * 
 */
public final class HttpDownloadQueue extends AbstractDownloader implements ProgressListener {

    /** 更新下载 */

    private boolean isUpdating = false;

    /** 全部暂停时使用的上下文 */

    static volatile Context appContext;

    /** 全部暂停时的任务数 */

    private static volatile int pauseAllNum;

    /** 下载启动计数 */
    private static int startCount = 0;

    /** 最后通知时间 （1s 通知） */
    private long lastTickTime;

    /**
     * Holds the update package's saved total and downloaded sizes as text; filled lazily from
     * updateConfigFile by loadUpdateConfig and written back by saveUpdateConfig after each block.
     */
    private Properties updateConfig;

    /**
     * Points at _update.cfg under the external storage Reader/Books folder; only loadUpdateConfig
     * sets it, so it stays null until a config read or save has run, and onDownloadFinished checks
     * for null before deleting it.
     */
    private File updateConfigFile;

    /**
     * Target of every message built by deliverRequest and of the batch pause and resume notices;
     * submitRequest and each fascicle call overwrite it, so the handler passed by the most recent
     * caller receives all later reports.
     */
    private Handler uiHandler;

    /**
     * ChapterDownloader of the latest serial download; it is kept after close so pause, pause-all
     * and delete calls can still push their flags to it, and it is null until the first serial
     * download starts.
     */
    ChapterDownloader batchDownloader;

    /**
     * Bytes already on disk for the current chapter of a fascicle download; set by probeClone and
     * sendDownloadRequest, read by doSaveDownloadContent as the resume offset, and reset before
     * onDownloadFinished picks the next chapter.
     */
    private long downloadedSize;

    // 下载写到本地的临时对象
    private DownloadItem pendingData = null;

    // 单例
    private static HttpDownloadQueue instance;

    /**
     * Lock for adding and removing entries of runningChapters in markRunning, removeRunning and
     * cancelPendingTasks.
     */
    private Object lock2 = new Object();

    /** 更新配置文件的键 */
    private enum UpdateFileKey {
        /** 文件总大小 */
        UPDATE_FILE_TOTAL_SIZE,

        /** 已下载大小 */
        UPDATE_FILE_DOWNLOAD_SIZE
    }

    /**
     * Creates the queue on the first call and returns that same instance afterwards, so every
     * caller shares one set of current-download fields and flags.
     */
    public static HttpDownloadQueue getNextPendingUrl() {
        if (instance == null) {
            instance = new HttpDownloadQueue();
        }
        return instance;
    }

    /**
     * Cleared before each send attempt in startNextFascicle and set by doVolleyResponse;
     * handleRequestResult moves a successful request to STARTING only when this is set.
     */
    boolean drmReady = false;

    /**
     * Response headers that doSaveDownloadContent reads: Content-Range gives the total size and
     * Content-disposition gives the file extension.
     */
    Map<String, String> headers = null;

    /**
     * Body of the last response; startNextFascicle hands it to ChapterDownloader for serial
     * requests and to doSaveDownloadContent for every other type.
     */
    InputStream responseStream = null;

    /**
     * Callback handed to RequestManager for the byte-range request built at the end of
     * sendDownloadRequest.
     */
    private DownloadCallback responseCallback2 = new DownloadByteListener(this);

    /**
     * Callback handed to RequestManager for the XML serial request built by buildDownloadXml.
     */
    private DownloadCallback serialCallback = new DownloadSuccessListener(this);

    /**
     * Expected full size in bytes of the item or chapter being fetched; zero means unknown, which
     * skips the free-space check in sendDownloadRequest and the completion tests that compare
     * against it.
     */
    long totalSize = 0L;

    /**
     * 获取保存文件的地址
     * 
     * @return 路径url字符串
     */
    @Override
    protected final String getSaveDir() {
        // Every non-update file lands in this folder; findDownloadFile and doSaveDownloadContent
        // use the same folder, so a partial file is found again on resume.
        return StorageManager.getBooksDir();
    }

    /**
     * 根据当前下载URL生成文件名
     * 
     * @return 文件名字符串
     */
    @Override
    protected final String getFileName() {
        // The name is the hash of chapterId, the URL being fetched, which is the same prefix
        // findDownloadFile and doSaveDownloadContent use for the local file.
        return NetworkConfig.hashOf(chapterId);
    }

    /**
     * Entry for each message taken from downloadHandler: the three control codes go to
     * handleStatusChange, anything else must carry a downloadContent under the "download" key and
     * is run by handleDownloadRequest; a message with no usable payload returns false.
     */
    @Override
    public final boolean handleDownloadMessage(final Message msg) {
        new StringBuilder("processMessage, msg what is ").append(msg.what);

        downloadContent req = null;
        Boolean ret = false;

        // 777777 and 888888 arrive through sendEmptyMessage from the pause and delete paths and
        // carry no bundle, so they must be recognised before the bundle is read.
        if (msg.what == 999999 || msg.what == 888888 || msg.what == 777777) {
            ret = handleStatusChange(msg);
        } else {
            Bundle bundle = msg.getData();
            NativeRequest obj = (NativeRequest) bundle.getSerializable("download");

            // Requests are always queued under the "download" key; a missing value or another
            // NativeRequest subtype is dropped without touching the current-download fields.
            if (obj == null || !(obj instanceof downloadContent)) {
                new StringBuilder("processMessage, unknown message, msg = ").append(msg);
                return false;
            }

            req = (downloadContent) obj;
            ret = handleDownloadRequest(req);
        }

        return ret;
    }

    /**
     * Runs one queued request: copies its type and item into the current-download fields, works
     * out totalSize, picks the URL to fetch, then either reports a pause-all or calls
     * startNextFascicle. It returns true only on the pause-all path; the finished-serial and
     * started paths set the current fields back to null so the next message starts clean.
     */
    @Nullable()
    Boolean handleDownloadRequest(downloadContent req) {
        new StringBuilder("handleDownloadRequest, reqInfo = ").append(req);
        this.downloadContent = req;
        this.downloadType = this.downloadContent.getRequestMsgType();
        this.downloadData = this.downloadContent.getmDownloadData();

        boolean responseRet = false;

        // markChaptersDownloading sets isPreview on chapters it cancels, so a cancelled chapter
        // reaching this point is skipped after a half-second sleep without being downloaded or
        // reported.
        if (this.downloadData.isPreview) {
            try {
                Thread.sleep(500);

            } catch (InterruptedException ex) {
            }

            return responseRet;
        }

        // 获取下载文件信息
        if (this.downloadType != DownloadAction.DOWNLOAD_UPDATE) {
            // For plain downloads path carries the known total size as decimal text, for example
            // "1048576"; fascicle and serial requests get their size from the chapter data
            // instead, and a path that does not parse leaves totalSize at its earlier value.
            if (this.downloadData.path != null && !"".equals(this.downloadData.path)
                    && this.downloadType != DownloadAction.DOWNLOAD_START_FASCICLE
                    && this.downloadType != DownloadAction.DOWNLOAD_START_SERIAL) {
                try {
                    if (this.downloadData.path != null) {
                        this.totalSize = Long.parseLong(this.downloadData.path);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            new StringBuilder("content name is :").append(this.downloadData.localId).append("  file total is:")
                    .append(this.totalSize);
        } else {
            // Update packages take their total from the saved config so a resumed download keeps
            // its target; an empty or absent value sets totalSize to zero.
            String totalSize = updateSegmentStatus(UpdateFileKey.UPDATE_FILE_TOTAL_SIZE.toString());
            if (totalSize != null && !"".equals(totalSize)) {
                try {
                    this.totalSize = Long.parseLong(totalSize);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                this.totalSize = 0;
            }
        }

        final String contentId = this.downloadData.name;
        new StringBuilder("downloadqueue contentid ").append(contentId);

        // A serial request with no pictures list, or with an empty list while relatedBooks has
        // entries, counts as already complete; for example zero pictures and two related books end
        // here, while zero of both goes on with no URL to fetch.
        boolean isSeriesNeedReturn = ((this.downloadType == DownloadAction.DOWNLOAD_START_SERIAL) && ((this.downloadData.pictures == null)
                || (this.downloadData.pictures.size() == 0 && this.downloadData.relatedBooks.size() > 0)));

        // The finished item is posted through deliverRequest as a pause-type request with status
        // FINISH, and no network work is done for it.
        if (isSeriesNeedReturn) {
            // 如果该本书已下载完毕，则不允许被加入下载
            this.downloadContent.setmDownloadType(DownloadAction.DOWNLOAD_PAUSE);
            this.downloadData.statusIndex = DownloadState.DOWNLOAD_FINISH.ordinal();
            this.downloadData.isNotified = false;
            this.downloadContent.setmDownloadData(this.downloadData);

            this.downloadData.isLocked = true;
            this.setDownloadState(DownloadState.DOWNLOAD_FINISH);
            this.deliverRequest(this.downloadContent);

            // 解引用
            this.downloadData = null;
            this.downloadContent = null;
            this.chapterId = null;
            this.downloadType = null;

            return responseRet;
        }

        // The URL depends on type: a fascicle takes the first unfinished chapter URL from
        // probeClone, which also loads that chapter's sizes; a serial takes the first picture's
        // URL; any other type uses sourceUrl. Writing it back into sourceUrl keeps the queue key
        // and the current URL equal.
        if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
            this.chapterId = probeClone(this.downloadData);
            this.downloadData.sourceUrl = this.chapterId;
        } else if (this.downloadType == DownloadAction.DOWNLOAD_START_SERIAL) {
            DownloadItem downloadItem = this.downloadData;
            this.chapterId =
                    (downloadItem != null) && (downloadItem.pictures != null) && (downloadItem.pictures.size() > 0) ? downloadItem.pictures
                            .get(0).getUrl() : null;
            this.downloadData.sourceUrl = this.chapterId;
        } else {
            this.chapterId = this.downloadData.sourceUrl;
        }

        new StringBuilder("handleDownloadRequest, mCurrentDownloadURL = ").append(this.chapterId);

        if (this.downloadData.statusIndex != DownloadState.DOWNLOAD_STARTING.ordinal()) {
            this.downloadData.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
        }

        // While pause-all is in force a taken request is not started: its URL leaves
        // runningChapters and it is posted as paused with status index 1, the same value the save
        // loop writes when it pauses.
        if (globalInterrupt) {
            // 如果是暂停，先删除任务
            removeRunning(String.valueOf(this.chapterId));

            this.downloadContent.setmDownloadType(DownloadAction.DOWNLOAD_PAUSE);
            this.downloadData.statusIndex = 1;
            this.downloadData.isNotified = false;
            this.downloadContent.setmDownloadData(this.downloadData);

            this.downloadData.isLocked = true;
            this.deliverRequest(this.downloadContent);
            responseRet = true;
        } else {
            // 如果不是暂停，开始下载
            Boolean flag = startNextFascicle();

            // A false result means the attempt ended paused, deleted or interrupted; on those
            // paths startNextFascicle has already posted the item and cleared the current fields,
            // or left them for the next request to overwrite.
            if (flag == false) {
                return responseRet;
            }

            this.downloadContent.setmDownloadData(this.downloadData);
            this.deliverRequest(this.downloadContent);

            // pendingData keeps the item last started so handleStatusChange can still send a pause
            // notification for it after the current fields are cleared.
            pendingData = this.downloadData;

            // 解引用
            this.downloadData = null;

            this.downloadContent = null;
            this.chapterId = null;
            this.downloadType = null;
        }
        return responseRet;
    }

    /**
     * Tries the current request up to twice: checks connectivity, honours a pending interrupt,
     * sends the request and stores the response, through ChapterDownloader for serials or
     * doSaveDownloadContent otherwise. An exception outside delete or pause marks the item failed
     * and sleeps eight seconds before the second pass. It returns false when the request stopped
     * on pause, delete or interrupt, and true otherwise, including after a failure.
     */
    @Nullable()
    private Boolean startNextFascicle() {
        // 按下载类型开始下载
        boolean responseRet = false;
        new StringBuilder("startDownload, mCurrentMsg_TYPE = ").append(this.downloadType);

        // Successful sends, finished items and handled results all leave the loop with break or
        // return, so the second pass runs only after the catch below.
        for (int i = 0; i < 2; i++) {
            final String net = NetworkMonitor.getNetworkGeneration();

            // 有网络
            boolean isConnected = NetworkMonitor.getInstance().isConnected();
            // With no connection an update is marked failed while any other type is paused, and
            // nothing is sent.
            if (!isConnected) {
                // 判断当前的网络状态，如果没有网络，置为DOWNLOAD_PAUSE
                if (this.downloadType != DownloadAction.DOWNLOAD_UPDATE) {
                    this.setDownloadState(DownloadState.DOWNLOAD_PAUSE);
                } else {
                    this.setDownloadState(DownloadState.DOWNLOAD_FAIL);
                }

                break;
            }

            // On a non-WIFI network with airplane mode on, the request is turned into a pause-all
            // for its item; an update item gets the failed status instead of paused.
            if (net != null && !net.equals("WIFI")) {
                // 非WIFI网络下如果打开了飞行模式，则将下载暂停
                if (NetworkMonitor.getInstance().isAirplaneModeOn(NetworkConfig.getContext())) {
                    this.downloadContent.setmDownloadType(DownloadAction.DOWNLOAD_ALL_PAUSE);
                    this.downloadData.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();
                    if (this.downloadType == DownloadAction.DOWNLOAD_UPDATE) {
                        this.downloadData.statusIndex = DownloadState.DOWNLOAD_FAIL.ordinal();
                    }

                    break;
                }
            }

            // When consumeInterruptFlag reports a pending interrupt, the item is parked in
            // pendingData, the current fields are cleared and no request is sent.
            if (this.consumeInterruptFlag()) {
                pendingData = this.downloadData;

                this.downloadData = null;

                this.downloadContent = null;

                this.chapterId = null;
                this.downloadType = null;
                return false;
            }

            try {
                this.setDownloadState(DownloadState.DOWNLOAD_STARTING);

                // Reset before each send so a ready signal left from an earlier request cannot
                // move this one to STARTING.
                this.drmReady = false;

                // sendDownloadRequest returns false when it sent nothing, for example when the
                // file is already complete, DRM failed or space ran out; the null check skips
                // sending when no URL could be chosen.
                if (this.chapterId != null && this.sendDownloadRequest()) {
                    new StringBuilder("sendDownloadRequestEx, mCurrentMsg_TYPE = ").append(this.downloadType);
                    if (this.downloadType == DownloadAction.DOWNLOAD_START_SERIAL) {
                        final InputStream inputStream = this.responseStream;

                        new StringBuilder("doSaveChapterDownload, _synch_pause = ").append(interruptFlag);

                        // A new ChapterDownloader is built for each serial request, and the three
                        // interrupt flags are copied in so a pause, pause-all or delete raised
                        // before this point still stops it.
                        batchDownloader = new ChapterDownloader(new ChapterSaveListener(this));

                        batchDownloader.init(inputStream, downloadData);
                        batchDownloader.setSuspended(interruptFlag);
                        batchDownloader.setDeleteRequested(interruptRequested);
                        batchDownloader.setPaused(globalInterrupt);

                        // readChapters yields the outcome mapped by the switch below, and
                        // getChapter supplies the item with its per-chapter progress, which
                        // replaces downloadData before the request object is updated.
                        final ChapterDownloader.DownloadResult result = batchDownloader.readChapters();
                        this.downloadData = batchDownloader.getChapter();

                        batchDownloader.close();

                        // SUCCESSFUL, FAILED and CREATE_FILE_FAILED set responseRet to true and
                        // end the loop; PAUSED and DELETED set it to false and clear their own
                        // flag so the next request is not stopped by it.
                        switch (result) {
                        case SUCCESSFUL:
                            this.setDownloadState(DownloadState.DOWNLOAD_FINISH);
                            StatisticsReporter.reportResult("SUCCESS", "SUCCESS");
                            responseRet = true;
                            break;

                        case FAILED:
                            this.setDownloadState(DownloadState.DOWNLOAD_FAIL);
                            StatisticsReporter.reportResult("FAIL", "BadNetWork");
                            responseRet = true;
                            break;

                        case PAUSED:
                            this.setDownloadState(DownloadState.DOWNLOAD_PAUSE);
                            // Under pause-all the paused item is posted here; the !responseRet
                            // branch below posts it again with status adjusted.
                            if (globalInterrupt) {
                                this.deliverRequest(this.downloadContent);
                            }
                            interruptFlag = false;
                            responseRet = false;
                            break;

                        // Turning the type into DELETE makes deliverRequest drop every later
                        // report for this request whose status is not pause.
                        case DELETED:
                            this.downloadContent.setmDownloadType(DownloadAction.DOWNLOAD_DELETE);
                            this.downloadType = DownloadAction.DOWNLOAD_DELETE;
                            this.setDownloadState(DownloadState.DOWNLOAD_PAUSE);
                            interruptRequested = false;
                            responseRet = false;
                            break;

                        case CREATE_FILE_FAILED:
                            this.setDownloadState(DownloadState.DOWNLOAD_FAIL);
                            StatisticsReporter.reportResult("FAIL", "WriteFileError");
                            // The toast is posted through runOnUiThread because it touches the
                            // activity, while this code runs in the download handler's message
                            // processing.
                            LocalMainActivity.l().runOnUiThread(new CreateFileFailedToast(this));
                            responseRet = true;
                            break;

                        default:
                            responseRet = false;
                            break;
                        }

                        this.downloadContent.setmDownloadData(downloadData);
                    } else {
                        // Every non-serial type appends the ranged response body to its local
                        // file.
                        responseRet = this.doSaveDownloadContent(this.headers, this.responseStream);
                    }

                    // A false result from either store path lands here: an item still shown as
                    // PROCESSING is switched to paused, kept in pendingData, posted to the UI, and
                    // the current fields are cleared.
                    if (!responseRet) {
                        // 如果当前下载状态为正在下载，则置为暂停下载
                        if (this.downloadData.statusIndex == DownloadState.DOWNLOAD_PROCESSING.ordinal()) {
                            this.downloadData.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();
                        }
                        pendingData = this.downloadData;
                        this.downloadContent.setmDownloadData(downloadData);

                        new StringBuilder("startDownload, after sendDownloadRequestEx return, bookItem = ")
                                .append(pendingData.localId).append(", download type = ").append(pendingData.categoryName)
                                .append(", status = ").append(pendingData.getStatusName()).append(", size = ")
                                .append(pendingData.fileStatus).append(", mCurrentMsg_TYPE = ")
                                .append(this.downloadType);

                        this.deliverRequest(this.downloadContent);

                        // 解引用
                        this.downloadData = null;

                        this.downloadContent = null;
                        this.chapterId = null;

                        this.downloadType = null;
                        return false;
                    } else {
                        break;
                    }
                }

                // Reached when nothing was sent; an item that sendDownloadRequest marked failed,
                // for example on a missing DRM key, is posted here, while an already finished item
                // was reported through onDownloadFinished.
                if (this.downloadData.statusIndex == DownloadState.DOWNLOAD_FAIL.ordinal()) {
                    this.downloadContent.setmDownloadData(downloadData);
                    this.deliverRequest(this.downloadContent);
                }

                break;
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failure while the request is being deleted or paused ends quietly; any other
                // error marks the item failed and sleeps eight seconds before the loop tries once
                // more.
                if (this.downloadType == DownloadAction.DOWNLOAD_DELETE) {
                    return false;
                } else if (this.downloadType == DownloadAction.DOWNLOAD_PAUSE) {
                    return false;
                }

                this.setDownloadState(DownloadState.DOWNLOAD_FAIL);
                try {
                    Thread.sleep(8000);

                } catch (InterruptedException ex2) {
                    ex2.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Handles the three control codes after their flag was raised: it clears the flag on the queue
     * and on batchDownloader so later requests run, and pause-all also sends one paused
     * notification for pendingData. Each handled case clears the current fields and returns false;
     * an unknown code returns false and leaves them alone.
     */
    @Nullable()
    private Boolean handleStatusChange(final Message msg) {
        new StringBuilder("handleStatusChange, msg = ").append(msg);
        switch (msg.what) {
        // 全部任务暂停消息
        case 999999:
            // The notification goes out only when pause-all counted running tasks, an item was
            // started before, and the last request was not an update; a clone is changed so
            // pendingData itself is not modified.
            if (pauseAllNum > 0 && pendingData != null && !this.isUpdating) {
                DownloadItem tmpData = new DownloadItem();
                try {
                    tmpData = (DownloadItem) pendingData.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                if (tmpData != null) {
                    if (pauseAllNum > 0) {
                        // name2 carries the paused-task count as text, so three running tasks give
                        // "3", and isVisible is cleared on the notified copy.
                        tmpData.isSynced = true;

                        String pauseNum = String.valueOf(pauseAllNum);
                        tmpData.name2 = pauseNum;
                        tmpData.isVisible = false;
                    }
                    tmpData.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();

                    // An item without a group is given "0" before it is handed to
                    // NotificationUtils.
                    if (tmpData.groupId == null) {
                        tmpData.groupId = "0";
                    }

                    if (tmpData.downloadInfo != DownloadAction.DOWNLOAD_UPDATE) {
                        NotificationUtils.onDownloadStatusChanged(appContext, tmpData, tmpData.statusIndex);
                    }
                }
            }
            // Pause-all is one-shot: its context, count and flag are reset here, batchDownloader
            // is released, and uiHandler receives the same code.
            appContext = null;
            pauseAllNum = 0;
            globalInterrupt = false;
            if (batchDownloader != null) {
                batchDownloader.setPaused(false);
            }

            uiHandler.sendEmptyMessage(999999);
            pendingData = null;
            break;

        // 分章批量下载暂停消息
        case 777777:
            // Clears the single-pause flag raised by submitRequest or pauseFascicleBook, on the
            // queue and on the running ChapterDownloader.
            interruptFlag = false;
            if (batchDownloader != null) {
                batchDownloader.setSuspended(false);
            }
            break;

        // 分章批量下载删除消息
        case 888888:
            // Clears the delete flag raised by submitRequest or markChaptersDownloading, on the
            // queue and on the running ChapterDownloader.
            interruptRequested = false;
            if (batchDownloader != null) {
                batchDownloader.setDeleteRequested(false);
            }
            break;

        default:
            return false;
        }

        // Clearing the current fields means a later DOWNLOAD_START for the same name is no longer
        // treated as the running item in submitRequest.
        this.downloadData = null;
        this.downloadContent = null;
        this.chapterId = null;
        this.downloadType = null;
        return false;

    }

    /**
     * 获取一个未下载的分章URL
     * 
     * @param data
     *            下载数据项
     * @return 分章URL
     */
    private String probeClone(DownloadItem data) {
        String cloneUrl = null;

        // Picks the first unfinished chapter that has a URL, skipping unfinished ones with a null
        // URL; for chapters [finished, unfinished with null URL, unfinished with URL u] it returns
        // u. It also loads that chapter's fileSize into totalSize and downloadSize into
        // downloadedSize, and returns null with the sizes untouched when none qualifies.
        for (final ChapterInfo chapter : data.chapterInfos) {
            if (chapter.status != DownloadState.DOWNLOAD_FINISH.ordinal()) {
                cloneUrl = chapter.url;

                if (cloneUrl == null) {
                    continue;
                }

                if (chapter.fileSize != null) {
                    try {
                        // A fileSize that does not parse keeps the previous totalSize.
                        this.totalSize = Long.valueOf(chapter.fileSize);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                this.downloadedSize = chapter.downloadSize;

                new StringBuilder("fascicle download fileSize is ").append(this.totalSize);

                new StringBuilder("fascicle download downloadSize is ").append(this.downloadedSize);
                break;
            }
        }

        return cloneUrl;
    }

    /**
     * 所有章节的漫画是否下载完成
     * 
     * @param item
     *            下载数据项
     * @return 如果没有下载则返回真，否则返回假
     */
    private static boolean isAllChaptersZero(DownloadItem item) {
        // Returns true only when every picture reports chapter status "0"; an empty pictures list
        // also gives true, since the loop never runs.
        final int count = item.pictures.size();

        for (int i = 0; i < count; i++) {
            final String textStatus = item.pictures.get(i).getChapterStatus();

            if (!"0".equals(textStatus)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 根据下载项获取下载链接
     * 
     * @param data
     *            下载的项
     * @return 下载链接
     */
    private static String getFirstUrl(DownloadItem data) {
        // Makes the same choice as probeClone without touching the size fields: the first
        // unfinished chapter with a non-null URL, or null if there is none.
        String firstUrl = null;
        for (final ChapterInfo info : data.chapterInfos) {
            if (info.status != DownloadState.DOWNLOAD_FINISH.ordinal()) {
                firstUrl = info.url;

                if (firstUrl != null) {
                    break;
                }
            }
        }

        return firstUrl;
    }

    /**
     * 根据下载链接获取章节ID
     * 
     * @param item
     *            下载项
     * @param urlChapter
     *            下载链接
     * 
     * @return 章节ID
     */
    private static String getChapterIdByUrl(final DownloadItem item, final String urlChapter) {
        // Searches only unfinished chapters and compares URLs ignoring case, so the URL of a
        // finished chapter gives null, which the fascicle branch of sendDownloadRequest treats as
        // a DRM failure.
        String id = null;
        for (final ChapterInfo info : item.chapterInfos) {
            if (info.status != DownloadState.DOWNLOAD_FINISH.ordinal() && info.url != null) {
                if (info.url.equalsIgnoreCase(urlChapter)) {
                    id = info.chapterId;
                    break;
                }
            }
        }

        return id;
    }

    /**
     * 发送下载请求
     * 
     * @return 如果成功发送请求则返回真，否则返回假
     * @throws Exception
     *             异常
     */
    private boolean sendDownloadRequest() throws Exception {
        // Decides from local state whether a request is needed and sends it: each type measures
        // its partial file, may finish early when the file already holds totalSize bytes, fetches
        // a DRM key where required, checks free space, then sends the XML serial request or a
        // byte-range request. It returns the RequestManager result when a request goes out, and
        // false otherwise with the state already set.
        long downloadCount = 0;

        new StringBuilder("sendDownloadRequestEx, mCurrentMsg_TYPE = ").append(this.downloadType);

        // 获取本地已下载的文件大小
        if (this.downloadType != DownloadAction.DOWNLOAD_UPDATE) {
            // 查找仅文件名含URL地址的文件
            File dlTmpFile = this.findDownloadFile();
            // First measurement by filename hash; the fascicle and plain branches below measure
            // again and overwrite this value, so it is what update-free serial requests use as
            // their offset.
            if (dlTmpFile == null) {
                downloadCount = 0;
            } else {
                downloadCount = dlTmpFile.length();
            }

            if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                // fascicleExite stays true only when a file exists, holds bytes and the item's
                // fileStatus is non-zero; a zero fileStatus treats the chapter as not started even
                // if bytes are on disk.
                boolean fascicleExite = true;
                File sdCardFile = this.findDownloadFile();

                if (sdCardFile == null) {
                    fascicleExite = false;
                    downloadCount = 0;
                    this.downloadedSize = 0;
                } else {
                    downloadCount = sdCardFile.length();
                    if (this.downloadData.fileStatus == 0 || downloadCount == 0) {
                        fascicleExite = false;
                    }

                    // When the file already holds totalSize bytes, say 2048 of 2048, and counts as
                    // existing, the chapter is recorded finished and onDownloadFinished queues the
                    // next chapter instead of sending a request.
                    this.downloadedSize = downloadCount;

                    // 分章判空
                    if (downloadCount == this.totalSize && fascicleExite == true) {
                        if (this.downloadType != DownloadAction.DOWNLOAD_START_FASCICLE) {
                            this.downloadData.path = String.valueOf(this.totalSize);
                        }
                        this.downloadData.updateText = sdCardFile.getPath();
                        this.downloadData.statusIndex = DownloadState.DOWNLOAD_FINISH.ordinal();

                        new StringBuilder("sendDownloadRequestEx, status is DOWNLOAD_FINISH, no drm，_begin = ")
                                .append(downloadCount).append(", fileTotal = ").append(this.totalSize);

                        this.updateFascicleStatus(this.chapterId, downloadCount,
                                this.downloadData.statusIndex);

                        this.onDownloadFinished();
                        return false;
                    }
                }

                // 通知drm服务
                if (this.downloadData != null && (downloadCount == 0 || !fascicleExite)) {
                    new StringBuilder("begin to get drm :  contentName is ").append(this.downloadData.localId)
                            .append(";  contentId is ").append(this.downloadData.name)
                            .append(";  chapterName is ").append(this.downloadData.sortKey)
                            .append(";  chapterId is ").append(this.downloadData.keyword);

                    // A DRM key is fetched only for a chapter not yet started, meaning no bytes on
                    // disk or no recorded progress.
                    String ceKey = null;

                    // 获取ceKey
                    final String chapterID = getChapterIdByUrl(this.downloadData, this.chapterId);
                    // The key is asked for with the chapter id matched to the current URL; with no
                    // match ceKey stays null and the chapter fails below.
                    if (chapterID != null) {
                        ceKey = DrmService.getInstance()
                                .getCEKeyWithRetry(chapterID, this, true, true, true);
                    }

                    // An empty or missing key is reported as download_drm_fail, the item is marked
                    // failed, and nothing is sent.
                    if (ceKey == null || ceKey.equalsIgnoreCase("")) {
                        DownloadContentService.reportSuccessRate(appContext, this.downloadData.groupId,
                                "download_drm_fail");
                        this.setDownloadState(DownloadState.DOWNLOAD_FAIL);
                        return false;
                    }

                    // The file is checked again after the key is fetched, so a chapter whose bytes
                    // all arrived but whose fileStatus was zero still finishes here without a
                    // request.
                    if (sdCardFile != null && downloadCount == this.totalSize) {
                        if (this.downloadType != DownloadAction.DOWNLOAD_START_FASCICLE) {
                            this.downloadData.path = String.valueOf(this.totalSize);
                        }

                        this.downloadData.updateText = sdCardFile.getPath();
                        this.downloadData.statusIndex = DownloadState.DOWNLOAD_FINISH.ordinal();
                        this.updateFascicleStatus(this.chapterId, downloadCount, this.downloadData.statusIndex);
                        this.onDownloadFinished();
                        return false;
                    }
                }
            } else if (this.downloadType == DownloadAction.DOWNLOAD_START_SERIAL) {
                // 通知drm服务
                if (this.downloadData != null && this.downloadData.progress != 0) {
                    // Serial items ask for a key only when progress is non-zero; the two last
                    // arguments are true when at least one picture's status is not "0".
                    new StringBuilder("begin to get drm :  contentName is ").append(this.downloadData.localId)
                            .append(";  contentId is ").append(this.downloadData.name)
                            .append(";  chapterName is ").append(this.downloadData.sortKey)
                            .append(";  chapterId is ").append(this.downloadData.keyword);
                    String ceKey = null;
                    ceKey =
                            DrmService.getInstance().getCEKeyWithRetry(this.downloadData.name, this, true,
                                    !isAllChaptersZero(this.downloadData),
                                    !isAllChaptersZero(this.downloadData));
                    // A missing key fails the item only when some picture is not at status "0"; if
                    // all are "0" the request goes ahead with no key.
                    if (!isAllChaptersZero(this.downloadData) && TextUtils.isEmpty(ceKey)) {
                        DownloadContentService.reportSuccessRate(appContext, this.downloadData.groupId,
                                "download_drm_fail");
                        this.setDownloadState(DownloadState.DOWNLOAD_FAIL);
                        return false;
                    }
                }
            } else {
                // Plain downloads: fileStatus is set from the file length so the save loop resumes
                // after the bytes already written. For group "5" a zero fileStatus or empty file
                // does not clear contentExite.
                boolean contentExite = true;
                File sdCardFile = this.findDownloadFile();

                if (sdCardFile == null) {
                    downloadCount = 0;
                    this.downloadData.fileStatus = 0;
                } else {
                    new StringBuilder("downloaded file length is ").append(sdCardFile.length());
                    downloadCount = sdCardFile.length();
                    if ((this.downloadData.fileStatus == 0 || downloadCount == 0)
                            && !this.downloadData.groupId.equalsIgnoreCase("5")) {
                        contentExite = false;
                    }

                    this.downloadData.fileStatus = (int) downloadCount;

                    // A file that already holds totalSize bytes is marked finished with updateText
                    // set to the books folder plus the file's own name, and no request is sent.
                    if (downloadCount == this.totalSize && contentExite == true) {
                        this.downloadData.updateText = StorageManager.getBooksDir() + sdCardFile.getName();

                        this.setDownloadState(DownloadState.DOWNLOAD_FINISH);
                        return false;
                    }
                }

                // 通知drm服务
                if (this.downloadData != null && (downloadCount == 0 || !contentExite)
                        && this.downloadData.progress != 0) {
                    // The key is needed only for content not yet started with non-zero progress,
                    // and only for groups "1", "2", "3" and "6"; groups "2" and "6" pass keyword
                    // as the content id, the others pass name.
                    if (this.downloadData.groupId.equalsIgnoreCase("1")
                            || this.downloadData.groupId.equalsIgnoreCase("2")
                            || this.downloadData.groupId.equalsIgnoreCase("3")
                            || this.downloadData.groupId.equalsIgnoreCase("6")) {
                        new StringBuilder("begin to get drm :  contentName is ")
                                .append(this.downloadData.localId).append(";  contentId is ")
                                .append(this.downloadData.name).append(";  chapterName is ")
                                .append(this.downloadData.sortKey).append(";  chapterId is ")
                                .append(this.downloadData.keyword);

                        String ceKey = null;
                        String contentId = this.downloadData.name;
                        if (this.downloadData.groupId.equalsIgnoreCase("2")
                                || this.downloadData.groupId.equalsIgnoreCase("6")) {
                            contentId = this.downloadData.keyword;
                        }

                        // 获取ceKey
                        ceKey = DrmService.getInstance().getCEKeyWithRetry(contentId, this, true, true, true);
                        // This branch sets the failed or finished state without returning, so the
                        // space check and range request below still run afterwards.
                        if (ceKey == null || ceKey.equalsIgnoreCase("")) {
                            DownloadContentService.reportSuccessRate(appContext, this.downloadData.groupId,
                                    "download_drm_fail");
                            this.setDownloadState(DownloadState.DOWNLOAD_FAIL);
                        } else if (sdCardFile != null && downloadCount == this.totalSize) {
                            this.downloadData.updateText = StorageManager.getBooksDir() + sdCardFile.getName();
                            this.setDownloadState(DownloadState.DOWNLOAD_FINISH);
                        }
                    }
                }
            }
        } else {
            try {
                // Update packages resume from the downloaded size saved in the config file, not
                // from the length of the package file.
                final String totalStr = updateSegmentStatus(UpdateFileKey.UPDATE_FILE_DOWNLOAD_SIZE.toString());
                if (totalStr != null) {
                    downloadCount = Long.parseLong(totalStr);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // 如果SD剩余空间不足，则下载停止
        if (this.totalSize != 0 && (this.totalSize - downloadCount) > (StorageManager.getAvailableSpace() - 1 * 1024 * 1024)) {
            if (this.downloadType != DownloadAction.DOWNLOAD_UPDATE) {
                this.downloadData.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();
                this.downloadData.isSelected = true;
                LocalMainActivity.l().runOnUiThread(new NotEnoughSpaceToast(this));
            } else {
                this.downloadData.statusIndex = DownloadState.DOWNLOAD_ERROR_SDCARD_FULL.ordinal();
            }
        } else {
            // Serial content is requested as one XML body listing chapter ids, not as a byte
            // range, so the resume offset is not used for it.
            if (this.downloadType == DownloadAction.DOWNLOAD_START_SERIAL) {
                final UrlDownloadRequest request = new UrlDownloadRequest();
                final Bundle bundle = new Bundle();

                bundle.putString("requestUrl", this.chapterId);
                // buildDownloadXml clears tagNames when it used them, so a repeated serial request
                // lists every picture's chapter id.
                final String xmlDoc = this.buildDownloadXml();
                bundle.putString("requestBody", xmlDoc);
                request.setIsUncompress(false);

                final DownloadCallback callback = this.serialCallback;
                final DownloadAction msgType = this.downloadType;

                request.setRequestParams(bundle);
                return RequestManager.getInstance().sendDownloadRequest(msgType, request.getURL(),
                            request.getReqHeader(), callback, request.getRequestType(), (String) request.getParamsBody());
            }

            // 初始化分段下载参数(断点下载)
            if (this.downloadContent != null) {
                // 初始化分段下载参数
                Map<String, String> header = buildRangeHeader(this.totalSize, downloadCount);
                // buildRangeHeader is given the total and the resume offset, for example zero for
                // a new file, and the header map is then extended with the action and resource id.
                header.put("Action", "downloadByte");

                // 平台改造header加上x-resource-id
                String xResourceId = AppPreferences.getXResourceId();
                // The x-resource-id header is added only when a non-empty value is stored in
                // preferences.
                if (!TextUtils.isEmpty(xResourceId)) {
                    header.put("x-resource-id", xResourceId);
                }

                // The range request reports back through responseCallback2; its boolean result
                // becomes the value startNextFascicle tests.
                return RequestManager.getInstance().sendDownloadRequest(this.downloadType, this.chapterId, header,
                                this.responseCallback2, 0, "");
            }
        }
        return false;
    }

    /**
     * 查找已经被下载到缓存的文件
     * 
     * @return 已下载的文件
     */
    private File findDownloadFile() {
        File dlTmpFile = null;

        // Matches the first books-folder file whose name contains the hash of chapterId, so the
        // hash plus any extension counts; a null hash returns null without looking.
        final String hash = NetworkConfig.hashOf(this.chapterId);
        if (hash != null) {
            File downloadDir = new File(StorageManager.getBooksDir());
            // A missing books folder is created here and null is returned, so the caller starts
            // the file from zero bytes.
            if (downloadDir.exists()) {
                final File[] list = downloadDir.listFiles();

                for (File file : list) {
                    if (file.getName().contains(hash)) {
                        dlTmpFile = file;
                        break;
                    }
                }

            } else {
                downloadDir.mkdirs();
            }
        }
        return dlTmpFile;
    }

    /**
     * 限流（设置1S的取样点）
     * 
     * @return 距上次通知不足1秒则返回真
     */
    final boolean isThrottled() {
        // Lets one report through per second: last tick 5000 and now 5600 gives true (throttled),
        // now 6000 gives false and moves the tick to 6000. The absolute difference also lets a
        // clock that moved backward pass once the gap reaches 1000 ms.
        long now = System.currentTimeMillis();
        long throttleMillis = Math.abs(now - this.lastTickTime);
        if (throttleMillis >= 1000) {
            this.lastTickTime = now;

            return false;
        }

        return true;
    }

    /**
     * 对下载内容做保存操作
     * 
     * @param headers
     *            头文件
     * @param responseIn
     *            下载返回的输入流
     * @return 如果保存操作成功则返回真，否则返回假
     * @throws Exception
     *             异常
     */
    private boolean doSaveDownloadContent(Map<String, String> headers, InputStream responseIn) throws Exception {
        // Streams the response body into the local file in append mode, starting from the resume
        // offset, and reports progress after each run of more than 100 KiB. It returns true when
        // the stream ended without error, and false on pause, interrupt, a short file or a missing
        // Content-Range; if bytes remain it re-queues the same request at the front of
        // downloadHandler.
        boolean responseRet = false;
        String contentRange = headers.get("Content-Range");

        // Without a Content-Range there is no total to check against, so the download fails in the
        // else branch at the end.
        if (contentRange != null && !"".equals(contentRange)) {
            try {
                // The total is the text after the slash, so "bytes 100-999/1000" gives 1000; a
                // value that does not parse keeps the earlier totalSize.
                this.totalSize = Long.parseLong(contentRange.substring(contentRange.indexOf("/") + 1));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Resume offset per type: the saved config size for updates, downloadedSize for a
            // fascicle chapter, and fileStatus for the rest.
            long downloadCount = 0;
            if (this.downloadType == DownloadAction.DOWNLOAD_UPDATE) {
                final String downloadSize = updateSegmentStatus(UpdateFileKey.UPDATE_FILE_DOWNLOAD_SIZE.toString());
                if (downloadSize != null) {
                    try {
                        downloadCount = Long.parseLong(downloadSize);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                downloadCount = this.downloadedSize;

            } else {
                downloadCount = this.downloadData.fileStatus;
            }

            BufferedInputStream bufferedIn = new BufferedInputStream(responseIn);
            // Bytes are copied in 8192-byte blocks, which sets how often the pause and interrupt
            // checks below run.
            byte[] data = new byte[8192];
            int byteCount = 0;
            FileOutputStream fileOut = null;
            File downloadDir = null;
            File downloadFile;

            String fileName;
            // Content-disposition is read only for non-update types, where it supplies the file
            // extension.
            String cd = (String) headers.get("Content-disposition");
            String booksDir = StorageManager.getBooksDir();
            // Update packages are written as the URL hash plus ".apk" under external storage
            // Reader/Books, apart from the books folder used for content.
            if (downloadType == DownloadAction.DOWNLOAD_UPDATE) {
                fileName = NetworkConfig.hashOf(this.chapterId) + ".apk";
                String saveToPath = StorageManager.getExternalStoragePath();
                downloadFile = new File(saveToPath + "/Reader/Books/");
                if (!downloadFile.exists()) {
                    downloadFile.mkdirs();
                }

                // A pause raised before any byte is read returns at once: the item is posted only
                // under pause-all, and the single-pause flag is cleared.
                if (isPaused()) {
                    this.downloadData.statusIndex = 1;
                    this.downloadData.isLocked = true;
                    this.downloadData.updateText = saveToPath + "/Reader/Books/" + fileName;
                    if (globalInterrupt) {
                        this.downloadData.isNotified = false;
                    }
                    this.downloadContent.setmDownloadData(downloadData);

                    if (globalInterrupt) {
                        this.deliverRequest(this.downloadContent);
                    }
                    interruptFlag = false;
                    responseIn.close();
                    bufferedIn.close();
                    return false;
                }

                // If the saved offset already equals the total the package is complete, so it is
                // reported finished without reading the body.
                if (downloadCount == this.totalSize) {
                    if (this.downloadData.updateText == null) {
                        this.downloadData.updateText = saveToPath + "/Reader/Books/" + fileName;
                    }
                    // 下载完成通知
                    responseIn.close();
                    bufferedIn.close();

                    // 1 更新状态为结束
                    this.setDownloadState(DownloadState.DOWNLOAD_FINISH);
                    // 2 回调给service
                    this.deliverRequest(this.downloadContent);

                    return true;
                }

                downloadFile = new File(saveToPath + "/Reader/Books/" + fileName);
                new StringBuilder("apk file size is").append(downloadFile.length());
            } else {
                // The extension is everything from the last dot in Content-disposition, so
                // "attachment; filename=a.epub" gives the URL hash plus ".epub".
                fileName =
                        NetworkConfig.hashOf(this.chapterId)
                                + cd.substring(cd.lastIndexOf("."));

                downloadDir = new File(booksDir);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }

                // A file already at the total is reported finished; for a fascicle the chapter
                // entry is updated first so onDownloadFinished moves on to the next unfinished
                // chapter.
                if (downloadCount == this.totalSize) {
                    // 下载完成通知
                    this.downloadData.updateText = booksDir + fileName;
                    responseIn.close();
                    bufferedIn.close();

                    // 1 更新状态为结束
                    this.setDownloadState(DownloadState.DOWNLOAD_FINISH);

                    if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                        this.updateFascicleStatus(this.chapterId, downloadCount,
                                this.downloadData.statusIndex);
                    }
                    this.onDownloadFinished();
                    // 2 回调给service
                    this.deliverRequest(this.downloadContent);

                    return true;

                }

                downloadFile = new File(booksDir + fileName);
            }

            // 创建可写的文件流
            try {
                // Append mode puts new bytes after the partial file, matching the resume offset;
                // if the file cannot be opened the item fails without reading.
                fileOut = new FileOutputStream(downloadFile, true);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                bufferedIn.close();
                this.setDownloadState(DownloadState.DOWNLOAD_FAIL);
                return false;
            }

            // timeElapsed counts bytes since the last UI report, and timeStamp marks when that
            // count began; both feed the speed figure.
            long timeElapsed = 0;
            long timeStamp = 0;

            try {
                timeStamp = System.currentTimeMillis();

                while ((byteCount = bufferedIn.read(data, 0, data.length)) != -1) {
                    fileOut.write(data, 0, byteCount);

                    // The pause check follows each write, so the block just read stays in the file
                    // and the next resume starts after it.
                    if (isPaused()) {
                        this.downloadData.statusIndex = 1;
                        this.downloadData.isLocked = true;
                        this.downloadData.updateText = booksDir + fileName;
                        if (globalInterrupt) {
                            this.downloadData.isNotified = false;
                        }
                        this.downloadContent.setmDownloadData(this.downloadData);

                        fileOut.close();
                        bufferedIn.close();
                        responseIn.close();

                        if (globalInterrupt) {
                            this.deliverRequest(this.downloadContent);
                        }
                        interruptFlag = false;
                        return false;

                    }

                    // An interrupt consumed here turns the request into a delete, which from then
                    // on stops deliverRequest from posting states other than pause.
                    if (this.consumeInterruptFlag()) {
                        this.downloadData.statusIndex = 1;
                        this.downloadData.updateText = booksDir + fileName;
                        this.downloadContent.setmDownloadType(DownloadAction.DOWNLOAD_DELETE);
                        this.downloadType = DownloadAction.DOWNLOAD_DELETE;
                        this.downloadContent.setmDownloadData(this.downloadData);

                        fileOut.close();
                        bufferedIn.close();
                        responseIn.close();
                        return false;

                    }

                    // downloadCount is the running file offset, while timeElapsed restarts at each
                    // report.
                    downloadCount += byteCount;
                    timeElapsed += byteCount;
                    // Speed is bytes per millisecond since the last report: 51200 bytes over 500
                    // ms gives 102.4 before roundSpeed, and the result is stored as text in label.
                    double speed = ((double) timeElapsed) / (System.currentTimeMillis() - timeStamp);
                    if (speed > 0) {
                        speed = this.roundSpeed(speed);
                    }

                    String speedStr = String.valueOf(speed);
                    this.downloadData.label = speedStr;

                    // For non-fascicle types path is kept as the total in text, the same form
                    // handleDownloadRequest parses back into totalSize.
                    if (this.downloadType != DownloadAction.DOWNLOAD_START_FASCICLE) {
                        this.downloadData.path = String.valueOf(this.totalSize);
                    }

                    // 存储到当前对象
                    if (this.downloadType == DownloadAction.DOWNLOAD_UPDATE) {
                        // The update resume point is written to the config file after every block,
                        // so a restart continues from the last stored block.
                        this.saveUpdateSizes(downloadCount);
                        this.downloadData.updateText =
                                StorageManager.getExternalStoragePath() + "/Reader/Books/" + fileName;
                    } else {
                        this.downloadData.updateText = booksDir + fileName;
                    }

                    // For a fascicle the chapter entry gets this chapter's offset while fileStatus
                    // grows by each block across the whole book; other types store the offset
                    // itself in fileStatus.
                    if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                        this.updateFascicleStatus(this.chapterId, downloadCount, this.downloadData.statusIndex);
                        this.downloadData.fileStatus += byteCount;
                    } else {
                        this.downloadData.fileStatus = (int) downloadCount;
                    }

                    // Each block moves the item to STARTING through setDownloadState, which also
                    // increments the static startCount.
                    this.setDownloadState(DownloadState.DOWNLOAD_STARTING);
                    this.downloadContent.setmDownloadData(this.downloadData);

                    /*
                     * 每累计下载超过100K时，则发送消息应答UI
                     */
                    if (timeElapsed > 102400L) {

                        // A report goes out once more than 102400 bytes arrived since the last
                        // one; with full 8192-byte blocks that is the 13th block, at 106496 bytes.
                        if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                            this.updateFascicleStatus(this.chapterId, downloadCount,
                                    this.downloadData.statusIndex);
                        }
                        this.downloadData.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                        this.downloadContent.setmDownloadData(this.downloadData);
                        // 章节下载则复制一份，不修改状态
                        if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                            // A fascicle posts a cloned request and item, so the UI receives a
                            // snapshot while this loop keeps changing the live item.
                            downloadContent tmpRequest = null;
                            DownloadItem tmpData = null;
                            try {
                                tmpRequest = (downloadContent) this.downloadContent.clone();
                                tmpData = (DownloadItem) this.downloadData.clone();
                            } catch (CloneNotSupportedException ex3) {
                                ex3.printStackTrace();
                            }

                            tmpRequest.setmDownloadData(tmpData);
                            this.deliverRequest(tmpRequest);

                        } else {
                            this.deliverRequest(this.downloadContent);
                        }
                        // Restarting the window makes the next speed figure cover only bytes after
                        // this report.
                        timeStamp = System.currentTimeMillis();
                        timeElapsed = 0;
                    }
                }
                // Reaching the end of the stream counts as success even with fewer than totalSize
                // bytes; the checks after the finally block decide what happens next.
                responseRet = true;
            } catch (Exception ex) {
                // A read or write error is only logged here and responseRet stays false, so
                // startNextFascicle treats it as a stop.
                new StringBuilder("doSaveDownloadContentEx, write data:").append(ex.getMessage());

            } finally {
                // Streams are flushed and closed whether the loop ended, broke out on pause or
                // threw; a close error is logged to CMTrackLog.
                try {
                    if (fileOut != null) {
                        // Write the buffer to the file
                        fileOut.flush();
                        fileOut.close();
                        fileOut = null;
                    }

                    bufferedIn.close();
                    if (responseIn != null) {
                        responseIn.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    String errorID = ReturnCodes.code03 + (ReturnCodes.startPoint + 7005);
                    CMTrackLog trackLog = CMTrackLog.getInstance();
                    NetworkConfig.getContext();
                    trackLog.logErrorWithThrowable(new TrackEvent("Service", errorID), null, ex);

                }
            }

            // 记录升级包断点
            if (this.downloadType == DownloadAction.DOWNLOAD_UPDATE) {
                // The final offset is saved once more after the loop so the update resume point
                // matches the bytes written.
                this.saveUpdateSizes(downloadCount);
            }

            new StringBuilder("doSaveDownloadContentEx, write data finish, ret = ").append(responseRet)
                    .append(", downloadedcount = ").append(downloadCount).append(", fileTotal = ")
                    .append(this.totalSize);

            // A file shorter than the counted bytes means some writes were lost; the file is
            // deleted and the item fails.
            boolean isDownloadErrorExist = (downloadFile.length() < downloadCount);
            if (isDownloadErrorExist) {
                downloadFile.delete();
                this.setDownloadState(DownloadState.DOWNLOAD_FAIL);
                responseRet = false;
            } else if (downloadCount < this.totalSize) {
                // Bytes remain: the same request goes to the front of the queue under its
                // sourceUrl hash, so it runs next and sendDownloadRequest sends a new range from
                // the current offset.
                Message msg = new Message();
                msg.what = this.downloadData.sourceUrl.hashCode();

                Bundle bundle = new Bundle();
                bundle.putSerializable("download", downloadContent);
                msg.setData(bundle);

                downloadHandler.sendMessageAtFrontOfQueue(msg);
            } else if (downloadCount == this.totalSize) {
                // Exactly complete: the item is marked finished and onDownloadFinished queues the
                // next fascicle chapter if one is left.
                final DownloadAction msgType = DownloadAction.DOWNLOAD_START_FASCICLE;
                this.downloadData.statusIndex = DownloadState.DOWNLOAD_FINISH.ordinal();
                this.onDownloadFinished();
            }
        } else {

            // A missing Content-Range on an update is counted as an update failure; other types
            // report it for their group and log the group in the error message.
            if (this.downloadType == DownloadAction.DOWNLOAD_UPDATE) {
                PerformanceTracker.trackEventWithLabel(appContext, "successRate_update",
                        "no_content_range");
            } else {
                DownloadContentService.reportSuccessRate(appContext, this.downloadData.groupId,
                        "no_content_range");

                String errorID = ReturnCodes.code03 + (ReturnCodes.startPoint + 9007);
                String errorMsg =
                        "mCurrentDownloadData" + "  " + "contentType = " + this.downloadData.groupId
                                + "no_content_range";
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.getContext();
                trackLog.logEvent(new TrackEvent("Service", errorID), null, errorMsg);
            }

            // With no total to check against, the item is marked failed and the method returns
            // false.
            this.setDownloadState(DownloadState.DOWNLOAD_FAIL);
            return false;
        }

        return responseRet;
    }

    /**
     * 记录更新的文件大小
     * 
     * @param downloadCount
     *            字节大小
     */
    private void saveUpdateSizes(final long downloadCount) {
        // Both sizes are stored as decimal text, for example "524288" downloaded of "1048576", so
        // updateSegmentStatus can parse them back on resume.
        Map<String, String> segmentHash = new HashMap<String, String>();
        segmentHash.put(UpdateFileKey.UPDATE_FILE_DOWNLOAD_SIZE.toString(), String.valueOf(downloadCount));
        segmentHash.put(UpdateFileKey.UPDATE_FILE_TOTAL_SIZE.toString(), String.valueOf(this.totalSize));
        // 把当前下载的大小保存到分段配置文件中
        this.saveUpdateConfig(segmentHash);
    }

    /**
     * 更新分章下载的状态
     * 
     * @param url
     *            下载链接
     * @param downloadCount
     *            下载字节总量
     * @param status
     *            下载状态
     */
    private void updateFascicleStatus(String url, long downloadCount, int status) {
        // Updates every chapter entry whose URL equals url exactly, setting status, byte offset,
        // the current speed label and the local path; the offset is cast to int, so values above
        // Integer.MAX_VALUE wrap. A null or empty url changes nothing.
        if (url != null && !"".equals(url)) {
            List<ChapterInfo> chapterInfos = this.downloadData.chapterInfos;

            for (ChapterInfo info : chapterInfos) {
                if (url.equals(info.url)) {
                    info.status = status;
                    info.downloadSize = (int) downloadCount;
                    new StringBuilder("update fascicle downloadsize is ")
                            .append(this.downloadData.fileStatus);
                    info.speed = this.downloadData.label;
                    info.localPath = this.downloadData.updateText;
                }
            }

            this.downloadData.chapterInfos = chapterInfos;
        }
    }

    /**
     * 处理下载完成事件
     * 
     * @return 是否已安排下一个分章下载
     */
    private boolean onDownloadFinished() {

        // Finishes the current item: an update drops its saved resume point, and a fascicle looks
        // for the next unfinished chapter. If one exists, a cloned request is put at the front of
        // downloadHandler under that URL's hash and marked running, and true is returned; with
        // none left, or for other types, totalSize is reset to zero.
        boolean needNextBook = false;
        // The in-memory config is cleared and the file deleted, so the next update starts from
        // zero.
        if (this.downloadType == DownloadAction.DOWNLOAD_UPDATE) {
            this.updateConfig.clear();
            if (this.updateConfigFile != null) {
                this.updateConfigFile.delete();
            }
        }

        // 更新状态为FINISH
        this.setDownloadState(DownloadState.DOWNLOAD_FINISH);
        // downloadedSize is zeroed and probeClone then loads totalSize and downloadedSize from the
        // next chapter, so both fields describe that chapter from here on.
        if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
            this.downloadedSize = 0;
            final String firstNoFinishUrl = probeClone(this.downloadData);
            DownloadItem tmpData = null;
            downloadContent tmpRequest = null;

            try {
                tmpRequest = (downloadContent) this.downloadContent.clone();
                tmpData = (DownloadItem) this.downloadData.clone();
            } catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
            }

            tmpRequest.setmDownloadData(tmpData);
            // The clone is marked STARTING before it is queued, and the live item is marked
            // STARTING too so it no longer shows as finished.
            if (!TextUtils.isEmpty(firstNoFinishUrl)) {
                tmpData.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();

                final Message message = new Message();
                final Bundle bundle = new Bundle();
                bundle.putSerializable("download", tmpRequest);
                message.setData(bundle);
                message.what = firstNoFinishUrl.hashCode();
                // Front of the queue, so the next chapter runs before requests queued earlier for
                // other items.
                downloadHandler.sendMessageAtFrontOfQueue(message);
                this.downloadData.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();

                // 安排该下载项的任务，防止重复安排
                markRunning(firstNoFinishUrl);
                needNextBook = true;
            } else {
                // No chapter left, so the total is reset for the next request.
                this.totalSize = 0;
            }
        } else {
            this.totalSize = 0;
        }

        return needNextBook;
    }

    /**
     * 是否处于暂停状态（全部暂停或同步暂停）
     * 
     * @return 暂停则返回真
     */
    private static boolean isPaused() {
        // True when either the single-pause flag or the pause-all flag is set; the delete flag is
        // handled separately through consumeInterruptFlag.
        boolean ret = interruptFlag;

        ret = globalInterrupt ? true : ret;

        return ret;
    }

    /**
     * 提交下载请求
     * 
     * @param request
     *            下载请求
     * @param uiHandler
     *            更新UI的句柄
     * @param appContext
     *            app的上下文
     */
    public final void submitRequest(NativeRequest request, Handler uiHandler, Context appContext) {
        // Entry for every download command, given the handler that will receive reports. Pause,
        // pause-all and delete act at once and return without queueing. Update, start and the
        // fascicle and serial starts fall through: the URL is marked running, the item is posted
        // to the UI, and the request is queued under the URL hash.
        Message msg = null;
        this.uiHandler = uiHandler;

        // Reset for each request and set again only in the update case, so handleStatusChange
        // skips the pause notification only while the last request was an update.
        this.isUpdating = false;

        downloadContent req = null;
        // 当处理download请求时
        if (request instanceof downloadContent) {
            req = (downloadContent) request;
        }

        if (req != null) {
            boolean bInQueue = false;

            // Get request info
            DownloadAction downType = req.getRequestMsgType();
            req.getRequestURL();
            DownloadItem data = req.getmDownloadData();

            if (data != null) {
                // 打印下载项信息
                if ("2".equalsIgnoreCase(data.groupId)) {
                    new StringBuilder("downloadHttpContent, get DownloadData book = ").append(data.sortKey)
                            .append(", downType = ").append(downType).append(", url = ").append(data.sourceUrl);
                } else {
                    new StringBuilder("downloadHttpContent, get DownloadData book  = ").append(data.localId)
                            .append(", downType = ").append(downType).append(", url = ").append(data.sourceUrl);
                }
            }
            // Fascicle and serial requests without a sourceUrl get one here, the first unfinished
            // chapter URL or the first picture's URL, so the queue key below exists.
            if (downType == DownloadAction.DOWNLOAD_START_FASCICLE
                    && (data.sourceUrl == null || data.sourceUrl.equals(""))) {
                data.sourceUrl = this.getFirstUrl(data);
            } else if (downType == DownloadAction.DOWNLOAD_START_SERIAL
                    && (data.sourceUrl == null || data.sourceUrl.equals("")) && data.pictures != null
                    && data.pictures.size() > 0) {
                data.sourceUrl = data.pictures.get(0).getUrl();
            }

            // 判断该下载项是否已在队列中
            if ((data != null) && (data.sourceUrl != null) && !data.sourceUrl.equals("")) {
                // bInQueue is true when a message for this URL is still waiting in
                // downloadHandler, that is, queued but not yet taken.
                bInQueue = downloadHandler.hasMessages(data.sourceUrl.hashCode());
            }

            boolean isDownloading = false;

            switch (downType) {
            case DOWNLOAD_ALL_PAUSE:
                // Pause-all keeps only queued entries and the current URL, records how many
                // remain, raises the global flag and pushes it to batchDownloader;
                // handleStatusChange resets all of it later.
                this.cancelPendingTasks();
                if (this.runningChapters == null) {
                    pauseAllNum = 0;
                } else {
                    pauseAllNum = this.runningChapters.size();
                }
                HttpDownloadQueue.appContext = appContext;
                globalInterrupt = true;

                if (batchDownloader != null) {
                    batchDownloader.setPaused(true);
                }
                this.notifyTaskDone();
                return;

            // A waiting pause target is removed from the queue; otherwise the running download is
            // told to stop. For groups "2" and "5" the stop is raised only when no URL is current
            // or the current URL is this item's.
            case DOWNLOAD_PAUSE:
                final String pausingUrl = data.sourceUrl;

                new StringBuilder("DownloadData URL is ").append(pausingUrl);
                new StringBuilder("at DownloadQueue data total is ").append(data.path);

                data.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();

                data.isLocked = true;
                data.isEnabled = false;

                if (pausingUrl != null) {
                    removeRunning(pausingUrl);

                    isDownloading = downloadHandler.hasMessages(pausingUrl.hashCode());
                }

                new StringBuilder("_data ID is ").append(data.pageCount).append(" isExist").append(isDownloading);
                // The paused item is posted before the queue is changed, so the UI sees the pause
                // even if the download has not yet stopped.
                this.deliverRequest(req);

                if (isDownloading) {
                    // 不能中断当前下载，将该消息从队列中删除
                    downloadHandler.removeMessages(data.sourceUrl.hashCode());

                    // The queued message is removed, so the item never starts and no interrupt
                    // flag is needed.
                    req.setmDownloadData(data);
                } else if ((!"2".equalsIgnoreCase(data.groupId)
                        && !"5".equalsIgnoreCase(data.groupId)) || this.chapterId == null
                        || this.chapterId.equals(data.sourceUrl)) {
                    // 不在消息队列中，暂停当前下载

                    interruptFlag = true;
                    // The flag stops the running download; the queued 777777 message clears it
                    // again when handleStatusChange processes it.
                    downloadHandler.sendEmptyMessage(777777);

                    if (batchDownloader != null) {
                        batchDownloader.setSuspended(true);
                    }
                }
                return;

            // Delete removes a waiting message, or, when this item is the running one by name,
            // raises the delete flag for the save loop and batchDownloader and queues 888888 to
            // clear it afterwards; the request is then posted to the UI.
            case DOWNLOAD_DELETE:
                new StringBuilder("delete book status is ").append(DownloadState.values()[data.statusIndex].toString());

                if (bInQueue) {
                    downloadHandler.removeMessages(data.sourceUrl.hashCode());

                    new StringBuilder("downloadHttpContent, removeMessages, ").append(data.localId).append("  ")
                            .append(data.sortKey).append("_data ID is ").append(data.pageCount).append(" isExist ")
                            .append(bInQueue);
                } else if (this.downloadData != null && data.name.equals(this.downloadData.name)) {
                    new StringBuilder("_data ID is ").append(data.pageCount).append(" isExist ")
                            .append(bInQueue);

                    interruptRequested = true;
                    if (batchDownloader != null) {
                        batchDownloader.setDeleteRequested(true);
                    }

                    downloadHandler.sendEmptyMessage(888888);
                }
                this.deliverRequest(request);
                return;

            case DOWNLOAD_UPDATE:
                // An update always starts from scratch: any old package file with the same hashed
                // name is deleted, the in-memory config is emptied, and isUpdating is set.
                final String filePath = NetworkConfig.hashOf(data.sourceUrl) + ".apk";

                File fileToDel =
                        new File(StorageManager.getExternalStoragePath() + "/Reader/Books/"
                                + filePath);
                if (fileToDel.exists()) {
                    fileToDel.delete();
                }

                data.downloadInfo = DownloadAction.DOWNLOAD_UPDATE;
                data.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();

                if (this.updateConfig != null) {
                    this.updateConfig.clear();
                }

                this.isUpdating = true;
                break;

            // A start for the item already running (same name, no delete pending) only refreshes
            // the UI: group "1" shows it as PROCESSING; other groups post the running item when it
            // has no keyword, or the same keyword with no pause pending. A start for a URL already
            // waiting is ignored.
            case DOWNLOAD_START:
                final String bookId = data.keyword;
                final String type = data.groupId;
                if ((this.downloadData != null && (data.name.equals(this.downloadData.name)))
                        && !interruptRequested && this.downloadType != DownloadAction.DOWNLOAD_DELETE) {

                    // 更新UI界面
                    if ("1".equals(type)) {
                        this.downloadData.statusIndex = DownloadState.DOWNLOAD_PROCESSING.ordinal();
                        req.setmDownloadData(this.downloadData);
                        this.deliverRequest(req);
                        return;
                    } else {

                        final String curBookId = (this.downloadData != null ? this.downloadData.keyword
                                : null);
                        // 更新UI界面
                        if ((curBookId == null) || (bookId != null && bookId.equals(this.downloadData.keyword)
                                && !interruptFlag && !globalInterrupt)) {
                            req.setmDownloadData(this.downloadData);
                            this.deliverRequest(req);
                            return;
                        }
                    }

                } else if (bInQueue) {
                    return;
                }

                // When other URLs are running the new item is shown as waiting; a group "5" item
                // also broadcasts an intent carrying it.
                if (this.runningChapters.size() > 0) {
                    data.statusIndex = DownloadState.DOWNLOAD_WAIT.ordinal();
                    if (data.groupId.equals("5")) {
                        Intent intent = new Intent("action_start_download_listen_bookcom.ophone.reader.ui");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("downloadData", data);
                        intent.putExtras(bundle);
                        NetworkConfig.getContext().sendBroadcast(intent);
                    }
                }

                break;

            // A fascicle start for an item already queued or running by name only refreshes the
            // UI, as in DOWNLOAD_START, but without checking the pause and delete flags.
            case DOWNLOAD_START_FASCICLE:
                final String bookIdFascicle = data.keyword;
                final String typeFascicle = data.groupId;

                if ((this.downloadData != null)
                        && (bInQueue || (data.name.equals(this.downloadData.name)))) {
                    // 更新UI界面
                    if ("1".equals(typeFascicle)) {
                        this.downloadData.statusIndex = DownloadState.DOWNLOAD_PROCESSING.ordinal();
                        req.setmDownloadData(this.downloadData);
                        this.deliverRequest(req);
                        return;
                    } else {
                        final String curBook = (this.downloadData != null ? this.downloadData.keyword
                                : null);
                        // 更新UI界面
                        if (curBook == null || (bookIdFascicle != null && bookIdFascicle.equals(curBook))) {
                            req.setmDownloadData(this.downloadData);
                            this.deliverRequest(req);
                            return;
                        }

                    }
                }

                if (this.runningChapters != null && this.runningChapters.size() > 0) {
                    data.statusIndex = DownloadState.DOWNLOAD_WAIT.ordinal();
                }

                break;

            // For serial starts only group "1" is short-cut to a PROCESSING refresh; other groups
            // are queued again even when a message for the URL is already waiting.
            case DOWNLOAD_START_SERIAL:

                final String type1 = data.groupId;

                if (bInQueue || (this.downloadData != null && (data.name.equals(this.downloadData.name)))) {
                    // 更新UI界面
                    if ("1".equals(type1)) {
                        this.downloadData.statusIndex = DownloadState.DOWNLOAD_PROCESSING.ordinal();
                        req.setmDownloadData(this.downloadData);
                        this.deliverRequest(req);
                        return;
                    }
                }

                if (this.runningChapters != null && this.runningChapters.size() > 0) {
                    data.statusIndex = DownloadState.DOWNLOAD_WAIT.ordinal();
                }

                break;
            default:
                break;
            }

            // The possibly adjusted item, with its sourceUrl and WAIT status, goes back into the
            // request before it is posted and queued.
            req.setmDownloadData(data);

            // Update packages are not tracked in runningChapters, so pause-all does not count
            // them.
            if (downType != DownloadAction.DOWNLOAD_UPDATE) {
                markRunning(data.sourceUrl);
            }
            this.deliverRequest(req);

            // The request is queued after the UI post, so the UI sees the waiting or starting
            // state before the download runs.
            msg = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putSerializable("download", req);
            msg.setData(bundle);
            new StringBuilder("downloadHttpContent, enqueue msg what is ").append(data.pageCount).append(", name = ")
                    .append(data.localId);

            // The what code is the URL hash, which pause and delete use to find and remove this
            // message; a null URL leaves it at zero.
            if (data.sourceUrl != null) {
                msg.what = data.sourceUrl.hashCode();
            }
        }

        downloadHandler.sendMessage(msg);
    }

    /**
     * 设置下载任务
     * 
     * @param url
     *            下载链接
     */
    @Override
    protected final void markRunning(String url) {
        // Removing first keeps a URL from being listed twice when the same item is started again.
        synchronized (this.lock2) {
            this.runningChapters.remove(url);
            this.runningChapters.add(url);
        }
        new StringBuilder("update downoadlist size is ").append(this.runningChapters.size());
    }

    /**
     * 删除下载任务
     * 
     * @param url
     *            下载的链接
     */
    @Override
    protected final void removeRunning(String url) {

        // Only the list change is done under lock2; a URL that is not listed leaves the list
        // unchanged.
        synchronized (this.lock2) {
            this.runningChapters.remove(url);
        }
        new StringBuilder("remove  update downoadlist size is ").append(this.runningChapters.size());
    }

    /**
     * 取消所有未启用的挂起任务
     */
    private void cancelPendingTasks() {
        // Keeps only entries that still have a queued message, plus the current chapterId: running
        // [a, b, current] with only b queued leaves [b, current]. The resulting size is what
        // pause-all stores in pauseAllNum.
        ArrayList<String> cancelList = new ArrayList<String>();

        synchronized (this.lock2) {
            // Removals are collected first and applied after the loop, so the list is not changed
            // while it is iterated.
            for (final String item : this.runningChapters) {
                if (item != null) {
                    if (!downloadHandler.hasMessages(item.hashCode())) {
                        cancelList.add(item);
                    }

                } else {
                    cancelList.add(item);
                }
            }

            for (final String item : cancelList) {
                this.removeRunning(item);
            }

            // The current download's message has already been taken off the queue, so it was
            // removed above and is put back here.
            if (this.chapterId != null) {
                this.runningChapters.add(this.chapterId);
            }
        }
    }

    /**
     * 创建下载Xml文档
     * 
     * @return xml文档字符串
     */
    private String buildDownloadXml() {
        // Builds the serial request body by joining strings: Request/DownloadReq holding bookId,
        // formatType 3, a ChapterIdList, clientAgent and userId. For two pictures with chapter ids
        // 11 and 12 the list is
        // <ChapterIdList><chapterId>11</chapterId><chapterId>12</chapterId></ChapterIdList>.
        StringBuilder xmlBuffer = new StringBuilder();
        final String bookId = this.downloadData.name;
        final String modelType = "3";
        // clientAgent is the app version, the device model and a fixed suffix, joined by slashes.
        final String clientType = AppConfig.getVersion() + "/" + DisplayUtils.getDeviceModel() + "/xxxxxxxx";

        final String userId = AppPreferences.getUserId();

        xmlBuffer.append("<").append("Request").append(">");
        xmlBuffer.append("<").append("DownloadReq").append(">");
        xmlBuffer.append("<").append("bookId").append(">");
        xmlBuffer.append(bookId);

        xmlBuffer.append("</").append("bookId").append(">");
        xmlBuffer.append("<").append("formatType").append(">");
        xmlBuffer.append(modelType);
        xmlBuffer.append("</").append("formatType").append(">");

        xmlBuffer.append("<").append("ChapterIdList").append(">");
        // Chapter ids come from tagNames when it has entries, and every picture's id otherwise.
        if (this.downloadData.tagNames == null || this.downloadData.tagNames.size() <= 0) {
            int iLen = this.downloadData.pictures.size();
            for (int ii = 0; ii < iLen; ii++) {
                xmlBuffer.append("<").append("chapterId").append(">");
                xmlBuffer.append(this.downloadData.pictures.get(ii).getChapterId());
                xmlBuffer.append("</").append("chapterId").append(">");
            }
        } else {
            int iLen = this.downloadData.tagNames.size();
            for (int ii = 0; ii < iLen; ii++) {
                xmlBuffer.append("<").append("chapterId").append(">");
                xmlBuffer.append(this.downloadData.tagNames.get(ii));
                xmlBuffer.append("</").append("chapterId").append(">");
            }
            // tagNames is used once and cleared, so the next serial request for this item lists
            // all pictures.
            this.downloadData.tagNames = null;
        }
        xmlBuffer.append("</").append("ChapterIdList").append(">");

        xmlBuffer.append("<").append("clientAgent").append(">");
        xmlBuffer.append(clientType);
        xmlBuffer.append("</").append("clientAgent").append(">");

        xmlBuffer.append("<").append("userId").append(">");
        xmlBuffer.append(userId);
        xmlBuffer.append("</").append("userId").append(">");

        xmlBuffer.append("</").append("DownloadReq").append(">");

        xmlBuffer.append("</").append("Request").append(">");
        return xmlBuffer.toString();
    }

    /**
     * 设置下载状态
     * 
     * @param stat
     *            对应枚举下载状态值
     */
    @Override
    protected final void setDownloadState(final DownloadState stat) {
        // Writes the state into downloadData and keeps runningChapters and timing in step; nothing
        // happens when no item is current. Pause, fail and finish remove the current URL from
        // runningChapters and reset startCount.
        if (this.downloadData != null) {
            switch (stat) {
            case DOWNLOAD_STARTING:
                this.downloadData.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                // startCount is static and counts STARTING calls across items, including one per
                // block in the save loop, so endTime is taken only at the first STARTING after a
                // pause, fail or finish.
                if (startCount == 0) {
                    this.downloadData.endTime = System.currentTimeMillis();
                }
                startCount++;
                break;

            case DOWNLOAD_PAUSE:
                this.downloadData.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();
                removeRunning(String.valueOf(this.chapterId));
                // During pause-all isEnabled is cleared when the remaining count is a multiple of
                // ten, so a count of 10, 20 or 0 clears it.
                if (globalInterrupt && (this.runningChapters.size() % 10) == 0) {
                    this.downloadData.isEnabled = false;
                }
                startCount = 0;
                break;

            case DOWNLOAD_FAIL:
                this.downloadData.statusIndex = DownloadState.DOWNLOAD_FAIL.ordinal();
                removeRunning(this.chapterId);
                startCount = 0;
                break;

            case DOWNLOAD_FINISH:
                this.downloadData.statusIndex = DownloadState.DOWNLOAD_FINISH.ordinal();
                // startTime, fileSize and lastModified all take the finish time.
                this.downloadData.startTime = System.currentTimeMillis();
                this.downloadData.fileSize = System.currentTimeMillis();
                this.downloadData.lastModified = System.currentTimeMillis();
                // createdTime is the whole seconds from endTime to the finish, so 95000 ms gives
                // 95.
                this.downloadData.createdTime =
                        (this.downloadData.lastModified - this.downloadData.endTime) / 1000;
                startCount = 0;

                // Only whole-file types copy the total into fileStatus; fascicle and serial items
                // keep their own counters.
                if (this.downloadType != DownloadAction.DOWNLOAD_START_FASCICLE
                        && this.downloadType != DownloadAction.DOWNLOAD_START_SERIAL) {
                    this.downloadData.fileStatus = (int) this.totalSize;
                }

                removeRunning(String.valueOf(this.chapterId));
                break;
            default:
                break;
            }
            // isDirty ends true only for a fail, finish or pause with nothing left running and,
            // for a fascicle, no unfinished chapter left.
            this.downloadData.isDirty = false;

            if ((stat == DownloadState.DOWNLOAD_FAIL || stat == DownloadState.DOWNLOAD_FINISH || stat == DownloadState.DOWNLOAD_PAUSE)
                    && (this.runningChapters == null || this.runningChapters.size() == 0)
                    && (downloadType != DownloadAction.DOWNLOAD_START_FASCICLE || this
                            .probeClone(this.downloadData) == null)) {
                this.downloadData.isDirty = true;
            }

            // The item is stored back into the current request so the next deliverRequest carries
            // this state.
            this.downloadContent.setmDownloadData(this.downloadData);
        }
    }

    /**
     * 传递请求，以此来更新UI
     * 
     * @param request
     *            请求项
     */
    @Override
    protected final void deliverRequest(final NativeRequest request) {
        // Posts the request to uiHandler under the "download" key after two filters: groups "2"
        // and "5" pass through the one-second throttle, and while a delete is under way any report
        // whose state is not pause is dropped.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        DownloadItem dataToDeliver = ((downloadContent) request).getmDownloadData();
        if ("2".equalsIgnoreCase(dataToDeliver.groupId)
                || "5".equalsIgnoreCase(dataToDeliver.groupId)) {
            // A delete skips isThrottled altogether, so its reports do not advance the throttle's
            // time mark.
            if (this.downloadType == DownloadAction.DOWNLOAD_DELETE || !isThrottled()) {
                dataToDeliver.isEnabled = true;
            } else {
                // A throttled STARTING report is dropped; any other throttled state still goes
                // out, with isEnabled false.
                if (dataToDeliver.statusIndex == DownloadState.DOWNLOAD_STARTING.ordinal()) {
                    return;
                }

                dataToDeliver.isEnabled = false;
            }

            Log.d("HttpDownloadQueue", "callbackToService, _data = " + dataToDeliver.sortKey
                    + ", needNotifyToUI = " + dataToDeliver.isEnabled + ", status = "
                    + dataToDeliver.getStatusName() + ", size = " + dataToDeliver.fileStatus);
        }

        // During a delete only paused reports reach the UI, so progress from a stream that is
        // being deleted is not shown.
        if (this.downloadType == DownloadAction.DOWNLOAD_DELETE
                && dataToDeliver.statusIndex != DownloadState.DOWNLOAD_PAUSE.ordinal()) {
            new StringBuilder("callbackToService, filter response for delete. request = ")
                    .append(request.getRequestMsgType()).append(", _data = ").append(dataToDeliver.sortKey)
                    .append(", _data status = ").append(dataToDeliver.getStatusName());
            return;

        } else {
            bundle.putSerializable("download", request);
            msg.setData(bundle);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * 全局暂停处理
     */
    public final void handleFailure() {
        // Runs the same steps as the DOWNLOAD_ALL_PAUSE case in submitRequest without a request:
        // trims runningChapters, counts them into pauseAllNum, raises globalInterrupt and pushes
        // it to batchDownloader. appContext is left as it was.
        this.cancelPendingTasks();
        if (this.runningChapters == null) {
            pauseAllNum = 0;
        } else {
            pauseAllNum = this.runningChapters.size();
        }

        new StringBuilder("pauseAllTask, _synch_pauseAll_num = ").append(pauseAllNum);

        globalInterrupt = true;
        if (batchDownloader != null) {
            batchDownloader.setPaused(globalInterrupt);
        }

        this.notifyTaskDone();
    }

    /**
     * 暂停所有下载章节
     *
     * @param item
     *            下载项
     * @param handler
     *            更新UI视图
     */
    public final void pauseFascicleBook(final DownloadItem item, final Handler handler) {
        // Pauses every chapter URL of a book: waiting chapter messages are removed, and for each
        // URL with no waiting message the single-pause flag is raised and 777777 queued. A clone
        // of the paused item is then sent to uiHandler with code 777778.
        new StringBuilder("Queue pauseFascicleBook, book = ").append(item.localId).append(" - ").append(item.sortKey);

        uiHandler = handler;
        item.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();

        item.isLocked = true;

        DownloadContentController.getInstance();

        // The URLs come from DownloadContentController's list for the book's name; empty URLs are
        // neither removed from runningChapters nor looked up in the queue.
        final ArrayList<String> listURL = DownloadContentController.getChapterUrls(item.name);
        new StringBuilder("Queue pauseFascicleBook, listURL size = ").append(listURL.size());

        // 取消当前任务和删除任务
        if (listURL.size() > 0) {
            for (final String url : listURL) {
                boolean isDownloading = false;
                if (!TextUtils.isEmpty(url)) {
                    removeRunning(url);
                    isDownloading = downloadHandler.hasMessages(url.hashCode());
                }

                // An empty URL also reaches the else branch, since isDownloading stays false for
                // it.
                if (isDownloading) {
                    downloadHandler.removeMessages(url.hashCode());
                } else {
                    interruptFlag = true;
                    downloadHandler.sendEmptyMessage(777777);
                }
            }
        }

        // If cloning fails, msg.obj stays null and the message is still sent.
        final Message msg = new Message();
        try {
            msg.what = 777778;
            msg.obj = item.clone();
        } catch (CloneNotSupportedException e) {
        }

        new StringBuilder("Queue sendMessage, book = ").append(item.localId).append(" - ").append(item.sortKey);
        uiHandler.sendMessage(msg);
    }

    /**
     * 恢复下载目录章节
     * 
     * @param req
     *            http请求
     * @param handler
     *            更新UI视图
     */
    public final void resumeFascicleBook(final downloadContent req, final Handler handler) {
        // Queues a DOWNLOAD_START message for each stored chapter item of the book, marked running
        // and keyed by its sourceUrl hash, then sends uiHandler code 777779 with a clone of the
        // first chapter.
        new StringBuilder("pauseFascicleBook, book = ").append(req.mDownloadData.localId);

        uiHandler = handler;

        if (req != null) {
            DownloadContentController.getInstance();
            ArrayList<DownloadItem> arrChapter = DownloadContentController.getChapterItems(req.mDownloadData.name);

            for (DownloadItem item : arrChapter) {
                downloadContent tmpRequest = null;

                try {
                    // Each chapter gets its own request clone, so the queued messages do not share
                    // one item.
                    tmpRequest = (downloadContent) req.clone();
                } catch (CloneNotSupportedException ex) {
                    ex.printStackTrace();
                }

                tmpRequest.setmDownloadType(DownloadAction.DOWNLOAD_START);

                // The chapter URL is listed as running before its message is queued, so pause-all
                // counts it even while it waits.
                markRunning(item.sourceUrl);
                tmpRequest.setmDownloadData(item);

                final Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("download", tmpRequest);
                message.setData(bundle);
                new StringBuilder("downloadHttpContent, enqueue msg what is ").append(item.pageCount)
                        .append(", name = ").append(item.localId).append(", chapter = ").append(item.sortKey);

                if (item.sourceUrl != null) {
                    message.what = item.sourceUrl.hashCode();
                }
                downloadHandler.sendMessage(message);
            }

            if (arrChapter.size() > 0) {
                // 第一章节先启动，速度显示有
                final Message message = new Message();
                message.what = 777779;
                try {
                    message.obj = arrChapter.get(0).clone();
                } catch (CloneNotSupportedException ex) {
                    new StringBuilder("resumeFascicleBook, ").append(ex.getMessage());
                }

                uiHandler.sendMessage(message);
            }

        }
    }

    /**
     * 开始下载目录章节
     *
     * @param req
     *            http消息请求
     * @param handler
     *            更新UI的视图
     */
    public final void startFascicleBook(final downloadContent req, final Handler handler) {
        // Queues the book's stored DownloadTask list the same way, but keys each message and each
        // running entry by the task's file path instead of the item URL.
        new StringBuilder("startFascicleBook, book = ").append(req.mDownloadData.localId);

        uiHandler = handler;
        if (req != null) {
            DownloadContentController.getInstance();
            ArrayList<DownloadTask> arrChapter = DownloadContentController.getChapterTasks(req.mDownloadData.name);

            new StringBuilder("startFascicleBook, chapterList size = ").append(arrChapter.size());

            // 开始批量下载
            downloadContent tmpRequest = null;

            for (DownloadTask item : arrChapter) {
                try {
                    tmpRequest = (downloadContent) req.clone();
                } catch (CloneNotSupportedException ex) {
                    new StringBuilder("startBatchDownload, ").append(ex.getMessage());
                }

                tmpRequest.setmDownloadType(DownloadAction.DOWNLOAD_START);

                tmpRequest.setmDownloadData(item.getDownloadData());
                // Unlike resumeFascicleBook, the running entry is the task's file path, which
                // removeRunning must be given to drop it again.
                markRunning(item.getFilePath());

                final Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("download", tmpRequest);
                message.setData(bundle);
                if (item.getDownloadData() != null) {
                    new StringBuilder("downloadHttpContent, enqueue msg what is ")
                            .append(item.getDownloadData().pageCount).append(", name = ")
                            .append(item.getDownloadData().localId).append(", chapter = ")
                            .append(item.getDownloadData().sortKey);
                }

                if (item.getFilePath() != null) {
                    message.what = item.getFilePath().hashCode();
                }
                downloadHandler.sendMessage(message);
            }

            // 将已加入下载列表的任务清空
            DownloadContentController.getInstance();
            // The stored tasks for the book are cleared once all messages are queued.
            DownloadContentController.clearChapterTasks(req.mDownloadData.name);
        }
    }

    /**
     * 开始下载目录章节（按指定列表）
     * 
     * @param req
     *            下载请求
     * @param chapterList
     *            章节下载列表
     * @param handler
     *            刷新UI的句柄
     */
    public final void startFascicleBookWithList(final downloadContent req, ArrayList<DownloadItem> chapterList,
            final Handler handler) {
        // Queues the caller's chapter list as DOWNLOAD_START messages keyed by each item's
        // sourceUrl hash and marked running, then sends code 777770 with a clone of the first
        // item.
        new StringBuilder("startFascicleBook, book = ").append(req.mDownloadData.localId);

        uiHandler = handler;
        if (req != null) {
            downloadContent tmpRequest = null;
            for (DownloadItem item : chapterList) {
                try {
                    tmpRequest = (downloadContent) req.clone();
                } catch (CloneNotSupportedException ex) {
                    ex.printStackTrace();
                }

                tmpRequest.setmDownloadType(DownloadAction.DOWNLOAD_START);
                markRunning(item.sourceUrl);

                tmpRequest.setmDownloadData(item);

                final Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("download", tmpRequest);
                message.setData(bundle);
                new StringBuilder("downloadHttpContent, enqueue msg what is ").append(item.pageCount)
                        .append(", name = ").append(item.localId).append(", chapter = ").append(item.sortKey);

                if (item.sourceUrl != null) {
                    message.what = item.sourceUrl.hashCode();
                }
                downloadHandler.sendMessage(message);
            }

            // 第一章节用消息发布其下载速度
            if (chapterList.size() > 0) {
                // The first item's clone goes to uiHandler only when the list is non-empty; a
                // failed clone leaves obj null.
                final Message message = new Message();
                message.what = 777770;
                try {
                    message.obj = chapterList.get(0).clone();
                } catch (CloneNotSupportedException ex) {
                    new StringBuilder("resumeFascicleBook, ").append(ex.getMessage());
                }

                uiHandler.sendMessage(message);
            }

        }
    }

    /**
     * 取消预下载列表中的章节下载
     * 
     * @param chapterList
     *            预下载列表
     */
    public final void markChaptersDownloading(ArrayList<DownloadTask> chapterList) {
        // Cancels the listed chapters in two passes over the same list: first every item with data
        // gets isPreview so handleDownloadRequest skips it if its message is still reached.
        for (final DownloadTask chapterTask: chapterList) {
            final DownloadItem chapterItem = chapterTask.getDownloadData();

            if (chapterItem == null) {
                continue;
            }

            chapterItem.isPreview = true;
        }

        // Second pass: a waiting message is removed, and a chapter whose keyword matches the
        // running item raises the delete flag for the save loop and batchDownloader.
        for (final DownloadTask chapterTask: chapterList) {
            final DownloadItem chapterItem = chapterTask.getDownloadData();
            if (chapterItem == null) {
                continue;
            }

            // 如果消息存在，则删除
            if (downloadHandler.hasMessages(chapterItem.sourceUrl.hashCode())) {
                downloadHandler.removeMessages(chapterItem.sourceUrl.hashCode());

            } else if (this.downloadData != null && chapterItem.keyword.equals(this.downloadData.keyword)) {
                new StringBuilder("mCurrentDownloadData is ").append(this.downloadData.sortKey);

                interruptRequested = true;
                if (batchDownloader != null) {
                    batchDownloader.setDeleteRequested(true);
                }
            }
        }
    }

    /**
     * 加载更新配置文件
     */
    private void loadUpdateConfig() {
        // Loads _update.cfg into updateConfig, creating an empty file when none exists; the same
        // Properties object is reused, so keys from earlier loads stay until cleared.
        if (this.updateConfig == null) {
            this.updateConfig = new Properties();
        }

        this.updateConfigFile =
                new File(StorageManager.getExternalStoragePath() + "/Reader/Books/_update.cfg");

        if (!this.updateConfigFile.exists()) {
            try {
                this.updateConfigFile.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                String errorID = ReturnCodes.code03 + (ReturnCodes.startPoint + 7005);
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.getContext();
                trackLog.logErrorWithThrowable(new TrackEvent("Service", errorID), null, ex);
            }
        } else {
            // The stream is closed in finally even when load throws; read errors are logged and
            // leave the config with what it held before.
            try {
                FileInputStream configIn = new FileInputStream(this.updateConfigFile);
                try {
                    this.updateConfig.load(configIn);
                } finally {
                    configIn.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                String errorID = ReturnCodes.code03 + (ReturnCodes.startPoint + 7005);
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.getContext();
                trackLog.logErrorWithThrowable(new TrackEvent("Service", errorID), null, e);
            }
        }
    }

    /**
     * 读取更新配置项
     * 
     * @param key
     *            配置文件key值
     * @return 对应的状态字符串
     */
    private String updateSegmentStatus(final String key) {
        // An empty config, such as after onDownloadFinished or submitRequest cleared it, is
        // reloaded from the file before the lookup.
        if (this.updateConfig == null || this.updateConfig.isEmpty()) {
            this.loadUpdateConfig();
        }

        // Returns null for a missing key, which callers treat as zero or no saved size.
        return (String) this.updateConfig.get(key);
    }

    /**
     * 保存更新配置文件
     * 
     * @param segmentHash
     *            段落的map对象
     */
    private void saveUpdateConfig(final Map<String, String> segmentHash) {
        // Merges the given entries into updateConfig and rewrites the whole file; loadUpdateConfig
        // runs first only when the object is null, which is also the only place updateConfigFile
        // is set.
        if (this.updateConfig == null) {
            this.loadUpdateConfig();
        }

        // 把当前下载的大小保存到分段配置文件中
        for (String key : segmentHash.keySet()) {
            this.updateConfig.setProperty(key, segmentHash.get(key));
        }

        FileOutputStream fileOut = null;

        try {
            // The file is overwritten, not appended, so it always holds one copy of each key.
            fileOut = new FileOutputStream(this.updateConfigFile);
            this.updateConfig.store(fileOut, "Update_Configuration File");
            fileOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            String errorID = ReturnCodes.code03 + (ReturnCodes.startPoint + 7005);
            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.getContext();
            trackLog.logErrorWithThrowable(new TrackEvent("Service", errorID), null, e);
        }
    }

    @Override
    public final void onProgress(int percentage) {
        // Only the value 101 is acted on, by showing DrmErrorToast through runOnUiThread; any
        // other percentage is ignored.
        if (percentage == 101) {
            LocalMainActivity.l().runOnUiThread(new DrmErrorToast(this));
        }
    }

    /**
     * 获取下载链接列表的副本
     *
     * @return 下载链接列表
     */
    public final List<String> findExistingFile() {
        // Returns a new list with the running URLs at the time of the call; changing it does not
        // affect runningChapters.
        List<String> existLists = new ArrayList<String>();

        existLists.addAll(this.runningChapters);

        return existLists;
    }

    /**
     * 字节下载的请求有了回应, 其结果保存时下载置为进行中
     */
    final void doVolleyResponse() {
        // Setting drmReady lets handleRequestResult move a successful request to STARTING.
        this.drmReady = true;
    }

    /**
     * 保存请求的结果并上报数据
     */
    final void doSaveResponse(boolean success, int code) {
        // Delegates to handleRequestResult with this queue.
        handleRequestResult(this, success, code);
    }

    /**
     * 处理下载请求的结果并上报数据
     *
     * @param queue
     *            下载队列
     * @param success
     *            请求是否成功
     * @param code
     *            请求返回的数据量
     */
    static void handleRequestResult(HttpDownloadQueue queue, boolean success, int code) {
        // A failed request is reported as download_drm_fail and marks the item failed; a
        // successful one becomes STARTING only when drmReady was set. The code is then logged as
        // an upgrade or a download error, depending on the type, and any error from that logging
        // is caught.
        if (!success) {
            DownloadContentService.reportSuccessRate(appContext, queue.downloadData.groupId,
                    "download_drm_fail");
            queue.setDownloadState(DownloadState.DOWNLOAD_FAIL);
        } else if (queue.drmReady) {
            queue.setDownloadState(DownloadState.DOWNLOAD_STARTING);
        }

        try {
            if (queue.downloadType == DownloadAction.DOWNLOAD_UPDATE) {
                NetworkConfig.logUpgradeError(code);
            } else {
                NetworkConfig.logDownloadError(code, queue.chapterId);
            }
        } catch (Exception ex) {
            new StringBuilder("uploadDataAfterRequest error:").append(ex.getMessage());
        }
    }
}
