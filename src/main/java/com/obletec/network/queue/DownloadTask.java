/*
 * Runs one queued download request on a dispatcher thread: it fetches the URL in HTTP byte ranges
 * and appends them to a file in the request's cache directory, or reads the whole body into memory
 * when ranges are off. start copies the listener, content and item from the request and calls
 * runDownload. runDownload checks connectivity, pause state and disk space, builds the Range
 * header from the local file length, sends a synchronous request and hands the body to
 * saveContent. notifyStatus writes state into the shared DownloadItem and notifyListener sends a
 * Bundle to the callback; reportStatus does both, then drops the request from the queue's tracked
 * set.
 */
package com.obletec.network.queue;

import com.obletec.utils.ReturnCodes;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.text.StringUtils2;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Map;

/**
 * just for download
 */
public final class DownloadTask {

    /**
     * Set by saveRangeContent when a range ended short of the total and resume is on. It is the
     * only thing that makes runDownload's loop run again.
     */
    private boolean retryRequested = false;

    private downloadContent downloadContent;
    private Request2 request;
    /**
     * The Range value last sent, such as "bytes=0-819200". It is also handed to the listener under
     * "Range".
     */
    private String rangeHeader;

    private DownloadItem downloadData;
    /**
     * Holds the whole body on the non-range path and stays null otherwise. It is sent to the
     * listener under "bytes".
     */
    private byte[] contentBytes;

    /**
     * Full resource size parsed from Content-Range. It stays 0 until a response carries it, and 0
     * disables both the complete-file check and the disk-space check.
     */
    private long fileTotal = 0;
    private int contentLength = 0;   // Http:Content-Length totalLength
    /**
     * Name of the cache file that was found or written; on finish it is appended to the cache
     * directory to form updateText.
     */
    private String localFileName = "";

    private ResponseCallback listener;

    public DownloadTask(Request2 request) {
        this.request = request;
    }

    /**
     * Returns false and does nothing when the request, its content or its URL is null; otherwise
     * returns runDownload's result.
     */
    public final boolean start() {
        boolean result = false;
        if (request != null && request.getContent() != null && request.getUrl() != null) {
            listener = request.getListener();
            downloadContent = request.getContent();
            downloadData = downloadContent.getmDownloadData();
            contentLength = downloadContent.getmDownloadContentLength();
            result = runDownload(null);
        }
        return result;
    }

    /**
     * download Logic:
     * 1. check network state
     * 2. check range
     * 3. check available disk space
     * 4. send download request
     *
     */
    private boolean runDownload(File cachedFile) {

        boolean ok = false;

        // Starting true lets the body run once. Each pass clears the flag, so every continue below
        // ends the loop unless saveRangeContent set the flag again.
        retryRequested = true;

        while (retryRequested) {
            retryRequested = false;

            boolean preCheckFail = false;

            // check connection
            String networkGeneration = NetworkMonitor.getNetworkGeneration();
            // With no connection the item is paused. When connected but not on WIFI and airplane
            // mode is on, the content is also marked all-paused.
            if (!NetworkMonitor.getInstance().isConnected()) {
                preCheckFail = true;
                notifyStatus(DownloadTypes.DownloadState.DOWNLOAD_PAUSE);
            } else if ((networkGeneration != null && !networkGeneration.equals("WIFI")) // connected, but not wifi
                    && NetworkMonitor.getInstance().isAirplaneModeOn(NetworkConfig.getContext())) {
                downloadContent.setmDownloadType(DownloadTypes.DownloadAction.DOWNLOAD_ALL_PAUSE);
                notifyStatus(DownloadTypes.DownloadState.DOWNLOAD_PAUSE);
                preCheckFail = true;
            }
            // A pause still returns ok = true because the task is parked, not failed; reportStatus
            // also drops it from the queue set, so a later handle call re-enqueues it.
            if (preCheckFail) {
                reportStatus(DownloadTypes.DownloadState.DOWNLOAD_PAUSE, "0");
                ok = true;
                continue;
            }

            // has paused by detector, or other reason, just drop it
            if ( request.isPaused() ) {
                reportStatus(DownloadTypes.DownloadState.DOWNLOAD_PAUSE, "0");
                ok = true;
                continue;
            }

            // add custom headers
            //
            Map<String, String> customHeaders = downloadContent.getmHeaders();
            // Custom headers are merged into the request's shared map, so they stay in place for
            // later passes and later runs.
            if ( customHeaders != null ) {
                request.addHeaders(customHeaders);
            }
            long fileLength = 0;

            // A custom Range is split at ":" and then at "-", and the start offset is parsed only
            // when both splits give two parts. For example, "bytes:100-200" gives 100, while
            // "bytes=100-" gives 0. The value is still sent unchanged.
            if (customHeaders != null && customHeaders.containsKey("Range")) { // use custom range

                rangeHeader = customHeaders.get("Range");

                if (TextUtils.isEmpty(rangeHeader)) {
                    fileLength = 0;
                } else {
                    String[] bytes = rangeHeader.split(":");
                    if (bytes != null && bytes.length == 2) {
                        String subStrTmp3 = bytes[1];
                        bytes = subStrTmp3.split("-");
                        if (bytes != null && bytes.length == 2) {
                            fileLength = Long.parseLong(bytes[0]);
                        }
                    }
                }
            } else {

                // Without a custom Range, the start offset is the cached file's length. The file
                // is the one passed in after a 416, or else one looked up, and the length is also
                // stored as the item's fileStatus.
                fileLength = resolveLocalLength(cachedFile);

                // A non-empty local file that already equals the known total finishes without
                // sending a request.
                if (fileLength > 0 && fileLength == fileTotal) {
                    reportStatus(DownloadTypes.DownloadState.DOWNLOAD_FINISH, "0");
                    ok = true;
                    continue;
                }

                // Requests go in chunks of 819200 bytes (800 * 1024), and the HTTP end offset is
                // inclusive. Example: with a total of 1000000 and 500000 on disk, 500000 remain,
                // which is under 819200, so the header is "bytes=500000-". With the total unknown
                // (0) and no file, it is "bytes=0-819200".
                if (fileTotal != 0
                        && fileTotal - fileLength < 800 * 1024) {
                    rangeHeader = "bytes=" + fileLength + "-";
                } else {
                    rangeHeader = "bytes=" + fileLength + "-" + (fileLength + 800 * 1024);
                }
            }

            // check the available disk space, or else pause for insufficient space
            //
            boolean spaceEnough = (fileTotal == 0 || (fileTotal - fileLength) <= (StorageManager.getAvailableSpace() - 1024 * 1024));

            // The remaining bytes must fit in free space minus 1048576. Example: 3000000 remaining
            // needs at least 4048576 free. On a shortage, isSelected is set on the item before
            // pausing.
            if (!spaceEnough) {
                downloadData.isSelected = true;
                reportStatus(DownloadTypes.DownloadState.DOWNLOAD_PAUSE, "0");
                ok = true;
                continue;
            }

            new StringBuilder("sendDownloadRequest mCurRange=").append(rangeHeader);
            // This overwrites any earlier Range in the shared map, so each pass sends only its own
            // range.
            request.getHeaders().put("Range", rangeHeader);

            // An Action header supplied by the caller is kept; only a missing one defaults to
            // "downloadByte".
            if (!request.getHeaders().containsKey("Action")) {
                request.getHeaders().put("Action", "downloadByte");
            }

            // send download request
            //
            NetworkResponse response = RequestManager.getInstance().sendSyncDownload(
                    downloadContent.getRequestMsgType(),
                    downloadContent.getRequestURL(), request.getHeaders());
            // No response, 403, 404, or 416 with ranges off fails the task with "-1" and removes
            // it from the queue set.
            if (response == null || response.statusCode == 403 || response.statusCode == 404
                    || (!request.isRangeSupported() && response.statusCode == 416/* 不支持断点续传的导致416，直接中断*/)) {
                reportStatus( DownloadTypes.DownloadState.DOWNLOAD_FAIL, "-1");
                ok = false;
            } else {

                NetworkConfig.logDownloadError(response.statusCode, request.getUrl());

                // Every other status reaches the callback's onStatus before the body is handled.
                if (listener != null) {
                    listener.onStatus(response.statusCode);
                }

                if (request.isRangeSupported() && response.statusCode == 416 && response.headers != null) {

                    String contentRange = response.headers.get("Content-Range");

                    // Without Content-Range the task fails with "-1" through failDownload, which,
                    // unlike reportStatus, leaves the request in the queue set.
                    if (TextUtils.isEmpty(contentRange)) {
                        failDownload();
                        ok = false;
                        continue;
                    }

                    int index = contentRange.indexOf("/");

                    if (index != -1 && index + 1 < contentRange.length()) {
                        String totalSize = contentRange.substring(index + 1);
                        // A non-numeric total leaves fileTotal unchanged.
                        if (TextUtils.isDigitsOnly(totalSize)) {
                            fileTotal = Long.parseLong(totalSize);
                        }

                        cachedFile = findLocalFile();
                        // A file past the total is deleted. With fileTotal still 0, any
                        // non-empty found file is deleted. The deleted File then reports length 0, so the
                        // nested call starts from byte 0.
                        if (cachedFile != null && cachedFile.length() > fileTotal) {
                            cachedFile.delete();
                        }

                        // This call returns the nested call's result.
                        ok = runDownload(cachedFile);
                    } else {
                        failDownload();
                        ok = false;
                    }

                    // The nested call returns only once the shared retryRequested is false, so
                    // this continue also ends the outer loop.
                    continue;
                }

                // ok is true whatever saveContent reports. A short range requests another pass
                // through retryRequested instead of through the return value.
                saveContent(response.headers, response.inputStream);
                ok = true;
            }

        }

        return ok;
    }

    /**
     * call back to the queue by the lister if necessary
     *
     * 参数resultData里包括：
     * download downloadContent对象
     * bytes byte[]
     * downloadSize 文件下载大小（fileTotal）
     * image_uri 下载url
     * image_path 保存目录
     * Range
     * <p>
     * resultCode
     * 0: 完成、暂停、进度
     * -1: 失败
     */
    private void notifyListener(String resultCode) {

        // The Bundle is rebuilt from the current fields on every call, so progress updates carry
        // the running fileTotal and the last Range.
        if (listener != null) {
            Bundle resultData = new Bundle();
            resultData.putSerializable("download", downloadContent);
            resultData.putSerializable("bytes", contentBytes);
            resultData.putString("downloadSize", String.valueOf(fileTotal));
            resultData.putSerializable("image_uri", request.getUrl());
            resultData.putString("image_path", request.getCacheName());
            resultData.putString("Range", rangeHeader);
            listener.onResult(resultCode, resultData);
        }
    }

    /**
     * Report current task status immediately, and remove it from download queue.
     * @param _status
     * @param resultCode
     */
    private void reportStatus( DownloadTypes.DownloadState _status, String resultCode ) {

        new StringBuilder("callBackToService _status=").append(_status)
                .append(" resultCode=").append(resultCode)
                .append(" isFinish=").append(true);

        // The item is updated before the callback, so the listener sees the new statusIndex.
        // Removal from the queue set comes last, and RequestHandle re-enqueues any request missing
        // from that set.
        notifyStatus(_status);
        notifyListener(resultCode);

        if (request != null) {
            request.removeFromQueue();
        }
    }

    /**
     * Returns 0 when no file is passed or found. The length is cast to int and stored as
     * fileStatus, which saveRangeContent reads back as the count of bytes already on disk.
     */
    private synchronized long resolveLocalLength( File localFile ) {

        long length = 0;

        if (localFile == null) {
            localFile = findLocalFile();
        }

        if (localFile != null) {
            length = localFile.length();
            localFileName = localFile.getName();
        }

        new StringBuilder("sendDownloadRequest start begin  ").append(length)
                .append("; fileTotal=").append(fileTotal)
                .append("; fileName=").append(request.getCacheName()).append(request.getFileName());

        if (downloadData != null) {
            downloadData.fileStatus = (int) length;
        }

        return length;
    }

    /**
     * 通知service下载任务状态
     */
    private void notifyStatus(DownloadTypes.DownloadState _status) {
        // With no item, every status call does nothing; this includes all calls after
        // clearReferences.
        if (downloadData == null) {
            return;
        }

        switch (_status) {
            // Finishing stamps startTime with the current time, stores the total both as
            // fileStatus and as text in path, and sets updateText to the cache directory plus the
            // file name.
            case DOWNLOAD_FINISH:
                downloadData.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_FINISH.ordinal();
                downloadData.startTime = System.currentTimeMillis();
                downloadData.fileStatus = (int) fileTotal;    // 下载大小
                downloadData.path = String.valueOf(fileTotal);
                downloadData.updateText = request.getCacheName() + localFileName;  // name
                break;
            case DOWNLOAD_FAIL:
                downloadData.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_FAIL.ordinal();
                break;
            case DOWNLOAD_STARTING:
                downloadData.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
                break;
            case DOWNLOAD_PAUSE:
                downloadData.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_PAUSE.ordinal();
                break;
            default:
                break;
        }
    }

    private File findLocalFile() {

        // Returns the first listed file whose name contains the request's fileName, so a suffixed
        // name such as name.ext also matches. Returns null when fileName is null, the directory is
        // empty, or no name matches.
        File target = null;

        if (request.getFileName() == null) {
            return target;
        }

        File directory = new File(request.getCacheName());

        // A missing directory is created and null is returned, since a new directory holds no
        // file.
        if (!directory.exists()) {
            directory.mkdirs();
        } else {
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) {
                return target;
            }

            File file;
            for (int i = 0; i < files.length; i++) {
                file = files[i];
                // file.getName() include suffix
                if (file.getName().contains(request.getFileName())) {
                    target = file;
                    break;
                }
            }
        }

        return target;
    }

    // Save whole response body content to file.
    // Make sure call in the dispatch thread.
    //
    private boolean saveContent(Map<String, String> headers, InputStream is) {

        boolean result = false;

        new StringBuilder("saveDownloadContent start  ").append(request.isRangeSupported());

        // With ranges off, the body is read into memory, finish is reported and references are
        // cleared. With ranges on, saveRangeContent appends to the file and itself either reports
        // the outcome or requests another pass.
        try {
            if (!request.isRangeSupported()) {
                savePartContent(headers, is);
                reportStatus( DownloadTypes.DownloadState.DOWNLOAD_FINISH, "0");
                clearReferences();
            } else {
                saveRangeContent(headers, is);
            }
            result = true;
        } catch (IOException e) {
            new StringBuilder("saveDownloadContent is error :").append(e.getMessage());
            // An IOException from either path is logged as a Service track event and becomes a
            // pause with "0", which also removes the request from the queue set.
            String code = ReturnCodes.code03
                    + (ReturnCodes.rangeStart3 + 7005);
            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.getContext();
            trackLog.logErrorWithThrowable(
                    new TrackEvent(
                            "Service",
                            code),
                    null,
                    e
            );
            reportStatus( DownloadTypes.DownloadState.DOWNLOAD_PAUSE, "0");
        }

        return result;
    }

    /**
     * this method will be called in dispatch thread
     */
    private synchronized boolean saveRangeContent(Map<String, String> headers,
                                                 InputStream is) throws IOException {

        // Returns true only when a short range requests another pass; finish, pause and failure
        // all return false.
        boolean result = false;

        // A null header map or stream returns at once, with no status report and no listener call.
        if (headers == null || is == null) {
            return result;
        }

        String contentRange = headers.get("Content-Range");
        // contentRange = "bytes 2400000-3635604/3635605"

        if (contentRange == null || "".equals(contentRange)) {
            // With no Content-Range the stream is closed and the task is paused.
            is.close();
            reportStatus( DownloadTypes.DownloadState.DOWNLOAD_PAUSE, "0");
            return result;
        }

        // The total is the part after "/"; for the example above, fileTotal becomes 3635605.
        int index = contentRange.indexOf("/");
        long totalSize = Long.parseLong(contentRange.substring(index + 1));
        fileTotal = totalSize;
        long downloadedCount = 0;

        // The bytes already on disk come from fileStatus, which resolveLocalLength set from the
        // cached file before the request was sent.
        if (downloadData != null) {
            downloadedCount = downloadData.fileStatus;
        }

        // Already complete: finish is reported and the request is removed from the queue set.
        if (downloadedCount == fileTotal) {
            is.close();
            reportStatus(DownloadTypes.DownloadState.DOWNLOAD_FINISH, "0");
            return result;
        }

        BufferedInputStream bis = new BufferedInputStream(is);

        String fileName;

        // When a custom suffix is set, the file name gets "." plus that suffix, which is the same
        // name RequestHandle.deleteFile removes.
        if (TextUtils.isEmpty(downloadContent.getCustomSuffix())) {
            fileName = request.getFileName();
        } else {
            fileName = request.getFileName() + "." + downloadContent.getCustomSuffix();
        }

        File file = null;

        File dir = new File(request.getCacheName());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The path joins the cache directory and the name as plain strings, so cacheName must end
        // with a separator.
        file = new File(request.getCacheName() + fileName);
        // the finish names this file, also when it was not on disk before this range
        localFileName = fileName;

        // if currentLength>0 and File not exist ,continue to download ,may cause ANR TimeOut
        if (downloadedCount > 0 && !file.exists()) {
            new StringBuilder("saveDownloadContentToLocal fileName=").append(request.getCacheName()).append(fileName)
                    .append(" downloadFile: false ")
                    .append(" downloadedCount:").append(downloadedCount);
            // Here the pause goes only through notifyStatus and notifyListener, so the request
            // stays in the queue set.
            bis.close();
            notifyStatus(DownloadTypes.DownloadState.DOWNLOAD_PAUSE);
            notifyListener("0");
            return result;
        }

        FileOutputStream osw = null;

        try {
            // The file is opened in append mode, so each range lands after the bytes already
            // written.
            osw = new FileOutputStream(file, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        long beforeTime = 0;
        double downloadRate = 0;
        try {
            // When the file could not be opened, the item is paused and the request stays in the
            // queue set.
            if (osw == null) {
                notifyStatus(DownloadTypes.DownloadState.DOWNLOAD_PAUSE);
                bis.close();
                if (is != null) {
                    is.close();
                }
                notifyListener("0");
                return result;
            }

            int downloadLength;
            long downloadBytesCount = 0;

            byte[] buffer = new byte[8192];
            beforeTime = System.currentTimeMillis();

            while ((downloadLength = bis.read(buffer, 0, buffer.length)) != -1) {

                // has paused, just drop it
                if ( request.isPaused() ) {
                    // A pause during the read closes all streams but keeps the bytes written so
                    // far, and the next run resumes from the grown file length.
                    osw.close();
                    bis.close();
                    is.close();
                    reportStatus( DownloadTypes.DownloadState.DOWNLOAD_PAUSE, "0");
                    return result;
                }

                osw.write(buffer, 0, downloadLength);
                downloadedCount += downloadLength;
                downloadBytesCount += downloadLength;
                // The rate is bytes per millisecond since the last listener update, rounded half
                // up to two decimals. Example: 204800 bytes in 1000 ms gives 204.8. A zero
                // interval gives infinity, which is stored as 0.
                downloadRate = (double) downloadBytesCount / (System.currentTimeMillis() - beforeTime);
                if (downloadRate > 0) {
                    if (downloadRate != Double.NaN && !Double.isInfinite(downloadRate)) {
                        downloadRate = new BigDecimal(downloadRate).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    } else {
                        downloadRate = 0D;
                    }
                }
                final String rateStr = String.valueOf(downloadRate);
                // Progress is written into the item after every buffer: speed, the total as path,
                // the file path and the bytes on disk.
                if (downloadData != null) {
                    downloadData.speed = rateStr;
                    downloadData.path = String.valueOf(fileTotal);
                    downloadData.updateText = request.getCacheName() + fileName;
                    downloadData.fileStatus = (int) downloadedCount;
                }
                notifyStatus(DownloadTypes.DownloadState.DOWNLOAD_STARTING);
                // The listener hears progress only after more than 102400 bytes since its last
                // update. The counter and timer then restart, so each rate covers only that
                // window.
                if (downloadBytesCount > 100 * 1024) {
                    notifyListener("0");
                    downloadBytesCount = 0;
                    beforeTime = System.currentTimeMillis();
                }

            }

        } catch (FileNotFoundException e) {
            // A FileNotFoundException marks the item failed but sends "0" and leaves the request
            // in the queue set.
            notifyStatus(DownloadTypes.DownloadState.DOWNLOAD_FAIL);
            notifyListener("0");
            e.printStackTrace();
            return result;
        } catch (IOException e) {
            String code = ReturnCodes.code03
                    + (ReturnCodes.rangeStart3 + 7005);
            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.getContext();
            trackLog.logErrorWithThrowable(
                    new TrackEvent(
                            "Service",
                            code),
                    null,
                    e
            );
            // Other read or write errors are logged and rethrown to saveContent, which reports a
            // pause after the finally block has closed the streams.
            throw e;
        } finally {
            // Streams are closed on every exit from the try, including the early returns above,
            // even if they were already closed.
            try {
                if (osw != null) {
                    osw.close();
                }
                bis.close();
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                String code = ReturnCodes.code03
                        + (ReturnCodes.rangeStart3 + 7005);
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.getContext();
                trackLog.logErrorWithThrowable(
                        new TrackEvent(
                                "Service",
                                code),
                        null,
                        e
                );
                throw e;
            }
        }

        new StringBuilder("saveDownloadContentToLocal downloadedCount=").append(downloadedCount)
                .append(" mFileTotal=").append(fileTotal)
                .append(" isResumeDownload=").append(request.isResumeDownload());

        // When a range ended short of the total and resume is on, the item goes back to starting
        // and runDownload runs another pass. That pass computes the next range from the grown
        // file.
        if (downloadedCount < fileTotal && request.isResumeDownload()) {
            if (downloadData != null
                    && downloadData.statusIndex != DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal()) {
                downloadData.statusIndex = DownloadTypes.DownloadState.DOWNLOAD_STARTING.ordinal();
            }
            retryRequested = true;
            return true;
        }

        // Otherwise the download is complete: finish is reported, the request leaves the queue
        // set, and the task's references are cleared.
        reportStatus( DownloadTypes.DownloadState.DOWNLOAD_FINISH, "0");
        clearReferences();
        return result;
    }

    /**
     * Reads the whole response body into memory (contentBytes).
     */
    private void savePartContent(Map<String, String> headers, InputStream is) throws IOException {

        // fileTotal comes from the part after "/" when Content-Range is present; otherwise it
        // keeps its previous value.
        String fileRange = headers.get("Content-Range");

        if (fileRange != null) {
            String[] temps = fileRange.split("/");
            if (temps.length > 1) {
                fileTotal = Long.parseLong(temps[1]);
            }
        }

        new StringBuilder("StreamDownloadHelper savePartContentData(), mDownloadContentLength:"
                + contentLength);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int tempLength;

        // The body is read to the end of the stream, so its size is limited only by memory.
        while ((tempLength = is.read(buffer)) != -1) {
            body.write(buffer, 0, tempLength);
        }

        contentBytes = body.toByteArray();

        is.close();
    }

    /**
     * Marks the item failed and sends "-1". Unlike reportStatus, it does not remove the request
     * from the queue set.
     */
    private void failDownload() {
        notifyStatus(DownloadTypes.DownloadState.DOWNLOAD_FAIL);
        notifyListener("-1");
    }

    /**
     * Once request, content and item are dropped, later notifyStatus calls do nothing; the
     * listener and contentBytes are kept.
     */
    private void clearReferences() {
        request = null;
        downloadContent = null;
        downloadData = null;
    }

}
