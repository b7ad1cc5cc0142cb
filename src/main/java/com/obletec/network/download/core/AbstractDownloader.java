/*
 * Base class for resumable, range-based file downloads that run on their own HandlerThread. The
 * constructor wires a Handler whose messages go to the subclass's handleDownloadMessage through
 * DownloadHandlerCallback, and a ResponseCallback that routes network replies back into this
 * object. sendDownloadRequest works out the resume offset from the file on disk and asks
 * RequestManager for one range. writeResponseStream appends that range to the file, keeps
 * downloadData's progress and speed current, then either posts a message for the next range or,
 * for fascicle downloads, moves on to the next unfinished chapter. Three static volatile flags are
 * shared by every instance and carry pause and cancel requests into the read loop.
 */
package com.obletec.network.download.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.client.NetworkFacade;
import com.obletec.network.download.listener.DownloadListener2;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.network.presenter.nativerequest.downloadContent;
import com.obletec.network.request2.DownloadCallback;
import com.obletec.network.request2.RequestManager;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.database.repository.model.ChapterInfo;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AbstractDownloader <br>
 * Any downloader can use this class to finish its work.
 * 
 */
public abstract class AbstractDownloader
{
    /**
     * 待下载章节队列
     */
    protected List<String> runningChapters;

    protected String tag = "";

    /**
     * 回调请求监听
     */
    protected DownloadListener2 listener;

    /**
     * 锁
     */
    private Object lock = new Object();

    /**
     * 下载用的 handler
     */
    protected Handler downloadHandler;

    /**
     * 监听handler
     */
    protected Handler.Callback handlerCallback;

    /**
     * 发送请求类
     */
    protected NetworkProvider requestSender;

    /**
     * 下载回调
     */
    private DownloadCallback responseCallback;

    /**
     * 当前下载章节的 info
     */
    public DownloadItem downloadData;

    /**
     * 当前下载的 java bean
     */
    public downloadContent downloadContent;

    /**
     * 当前章节 ID
     */
    public String chapterId;

    /**
     * 当前下载的请求类型
     */
    public DownloadAction downloadType;

    /**
     * 下载线程
     */
    protected HandlerThread downloadThread;

    /**
     * 文件的总大小
     */
    long fileTotalSize = 0L;

    /**
     * 当前的片段大小
     */
    private long segmentSize;

    /**
     * Cancel request shared by all downloaders; consumeInterruptFlag reads it and clears it, so
     * only one read loop acts on each request.
     */
    protected static volatile boolean interruptRequested = false;

    /**
     * Pause request shared by all downloaders; the read loop stops on it but never clears it, so
     * it keeps stopping loops until other code resets it.
     */
    protected static volatile boolean globalInterrupt = false;

    /**
     * Local pause request; the read loop clears it once it has stopped.
     */
    protected static volatile boolean interruptFlag = false;

    /**
     * 下载looper
     */
    protected Looper downloadLooper;

    /**
     * 构造
     */
    // CHECKSTYLE:OFF
    protected AbstractDownloader() {
        // CHECKSTYLE:ON
        handlerCallback = new DownloadHandlerCallback(this);
        // The response callback holds this downloader, so replies update this instance's
        // downloadData and file.
        responseCallback = new ResponseCallback(this);
        NetworkConfig.ensureInit();
        requestSender = new NetworkFacade();
        // Each instance starts its own thread; getLooper waits until that thread's looper exists,
        // so the Handler below is never built on a missing looper.
        downloadThread = new HandlerThread("DOWNLOAD_THREAD");
        downloadThread.start();
        downloadLooper = downloadThread.getLooper();
        // Messages sent to downloadHandler run on the download thread, not on the caller's thread.
        downloadHandler = new Handler(downloadLooper, handlerCallback);
        runningChapters = new ArrayList<String>();
    }

    /**
     * 获取下载目录
     * 
     * @return
     */
    protected abstract String getSaveDir();

    /**
     * 获取文件名
     * 
     * @return
     */
    protected abstract String getFileName();

    /**
     * 处理下载消息
     * 
     * @param msg
     * @return
     */
    protected abstract boolean handleDownloadMessage(Message msg);

    /**
     * 获取下次的待下载url 1、下载未完成的url、总大小、已经下载大小 2、未下载的url、总大小、已经下载大小为0
     * 
     * @return url
     */
    private String getNextPendingUrl() {

        // Returns the chapterId of the first chapter whose status is not DOWNLOAD_FINISH, or null
        // when every chapter is finished or the list is empty; downloadData.chapters must be set
        // before the call.
        String url = null;
        // download fascicle
        /**
         * 遍历下载的章节，若当前要下载的章节未下载完成，则返回
         */
        List<ChapterInfo> fascicleList = downloadData.chapters;
        for (ChapterInfo i : fascicleList) {
            // Status is compared with the enum ordinal because chapters store their state as an
            // int.
            if (i.status == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                continue;
            }
            else {
                url = i.chapterId;
                if (i.totalSize != null) {
                    try {
                        // A totalSize that does not parse leaves fileTotalSize at its earlier
                        // value, because the exception is only printed.
                        this.fileTotalSize = Long.valueOf(i.totalSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // segmentSize becomes this chapter's resume point, and writeResponseStream uses it
                // as the start offset for fascicle downloads.
                this.segmentSize = i.downloadedSize;
                break;
            }
        }
        return url;
    }

    /**
     * 下载失败处理
     */
    void handleFailure() {
        // setDownloadState removes the item from the running list and copies downloadData into
        // downloadContent before the copy below.
        this.setDownloadState(DownloadState.DOWNLOAD_FAIL);
        this.downloadContent.setmDownloadData(downloadData);
        probeClone(this.downloadData);
    }

    /**
     * 发送获取断点续传下载文件的内容请求
     * 
     * @param file
     *            已存在的文件
     */
    boolean sendDownloadRequest(File file) {
        // Locked on this, so two threads (for example a 416 retry and a fresh start) cannot work
        // out offsets for the same downloader at once.
        synchronized (this) {
            // 若文件为空， 查找文件
            if (null == file) {
                // A null argument means "use whatever partial file is on disk"; a 416 retry passes
                // the file it has just looked at instead.
                file = this.findExistingFile();
            }
            long startBegin = 0L;
            // 若文件为空，表明下载的是全新文件， 下载的起始位置为0
            if (null == file) {
                startBegin = 0L;
                this.downloadData.fileStatus = (int) startBegin;
            } else {
                // The resume offset is the byte count already on disk, so a 300000-byte partial
                // file gives a request starting at byte 300000.
                startBegin = file.length();

                new StringBuilder("sendDownloadRequest start begin  ").append(startBegin)
                                .append("; fileTotal=").append(this.fileTotalSize).append("; fileNmae=").append(this.getSaveDir())
                                .append(file.getName());

                this.downloadData.fileStatus = (int) startBegin;

                // A file already as long as the known total is treated as complete: no request is
                // sent and false is returned.
                if (startBegin > 0 && startBegin == fileTotalSize) {
                    this.downloadData.updateText = getSaveDir() + file.getName();
                    this.setDownloadState(DownloadState.DOWNLOAD_FINISH);
                    return false;
                }
            }

            // Caller headers go in first, so the Range header added next replaces any Range they
            // carry.
            Map<String, String> headers = new HashMap<String, String>();
            if (downloadContent != null && downloadContent.getmHeaders() != null) {
                headers.putAll(downloadContent.getmHeaders());
            }

            // Range is worked out from the offset above and the current fileTotalSize, which may
            // still be 0 on a first request.
            Map<String, String> rangeHeader = buildRangeHeader(fileTotalSize, startBegin);
            headers.putAll(rangeHeader);

            // "Action" gets a default only when the content's headers do not already supply one.
            if (!headers.containsKey("Action")) {
                headers.put("Action", "downloadByte");
            }

            // 断点续传
            boolean ret = RequestManager.getInstance().sendDownloadRequest(downloadType, chapterId, headers, responseCallback, 0, "");

            return ret;
        }
    }

    /**
     * Builds a Range header of at most 819200 bytes past the start offset (100 * 1024 * 8).
     * Example: total 1000000, start 0 leaves 1000000 ≥ 819200, giving "bytes=0-819200"; start
     * 819201 leaves 180799, giving the open-ended "bytes=819201-". An unknown total (0) always
     * gets a bounded range.
     */
    protected static Map<String, String> buildRangeHeader(long fileTotalSize, long startBegin) {
        Map<String, String> headers = new HashMap<String, String>();
        // 文件总大小未知 或者 剩余大小不小于 800K 时分段请求
        if (fileTotalSize == 0 || fileTotalSize - startBegin >= 100 * 1024 * 8) {
            headers.put("Range", "bytes=" + startBegin + "-" + (100 * 1024 * 8 + startBegin));
        } else {
            headers.put("Range", "bytes=" + startBegin + "-");
        }
        return headers;
    }

    /**
     * 查找该文件是否存在
     * 
     * @return File
     */
    File findExistingFile() {
        // Returns null when the file name is null, when the directory has just been created, or
        // when the directory is empty or cannot be listed.
        File file = null;
        String fn = this.getFileName();
        if (null != fn) {
            File f = new File(this.getSaveDir());
            // Creates the save directory on first use; no file can exist in it yet, so the result
            // stays null.
            if (!f.exists()) {
                f.mkdirs();
            } else {
                File[] fs = f.listFiles();
                if (fs == null || fs.length == 0) {
                    return file;
                }

                for (File s : fs) {
                    // Matches on a substring of the name, so the first listed file whose name
                    // contains the expected name wins; listFiles gives no set order.
                    if (s.getName().contains(fn)) {
                        return s;
                    }
                }
            }
        }
        return file;
    }

    /**
     * 写下载流到文件
     * 
     * @param header
     *            返回的相应Header里面包含断点续传的信息
     * @param inputStream
     *            下载文件内容流
     * @return boolean
     */
    protected final boolean writeResponseStream(Map<String, String> header, InputStream inputStream) {

        // Returns false for a missing header map or stream; the 416 path in ResponseCallback can
        // reach here with null headers.
        if (null == header || null == inputStream) {
            return false;
        }

        // No Content-Range means the server sent no range: the status is set to 1 and nothing is
        // written.
        String contentRange = header.get("Content-Range");
        if (null == contentRange || "".equals(contentRange)) {
            // 没有范围了
            this.downloadData.statusIndex = 1;
            return false;
        }

        // 获取文件总大小
        try {
            // The total is taken from after the slash, so "bytes 0-819200/1000000" gives 1000000;
            // a value that does not parse keeps the earlier total.
            fileTotalSize = Long.parseLong(contentRange.substring(contentRange.indexOf("/") + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // begin is the offset this response starts at: the chapter's segmentSize for fascicle
        // downloads, otherwise the fileStatus set by sendDownloadRequest.
        long begin = 0L;
        if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
            begin = this.segmentSize;
        } else {
            begin = this.downloadData.fileStatus;
        }

        // 检查文件是否下载完成
        if (begin == fileTotalSize) {
            // 结束　下载完成
            this.downloadData.path = String.valueOf(fileTotalSize);
            this.setDownloadState(DownloadState.DOWNLOAD_FINISH);
            probeClone(this.downloadData);
            return true;
        }

        // 开始下载读取流
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        int bufferSize = 8192;

        // 如果目录不存在的扫描创建
        File file = new File(this.getSaveDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        String fn = this.getFileName();
        File file1 = new File(getSaveDir() + fn);
        new StringBuilder("sendDownloadRequest fileNmae=").append(getSaveDir()).append(fn);

        FileOutputStream fileOutput = null;
        try {
            // Opened in append mode, so the new bytes land after the partial data already in the
            // file.
            fileOutput = new FileOutputStream(file1, true);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        try {
            // If the file cannot be opened, the streams are closed and true is returned with
            // status 1, so no further range is requested.
            if (fileOutput == null) {
                this.downloadData.statusIndex = 1;
                this.downloadContent.setmDownloadData(downloadData);
                bufferedInputStream.close();
                if (inputStream != null) {
                    inputStream.close();
                }
                return true;
            }
            byte data[] = new byte[bufferSize];
            long timeSegment = System.currentTimeMillis();
            // 文件大小
            int len;
            // 当前已下载了多大文件
            long sum = 0;
            // Reads up to 8192 bytes per pass; pause and cancel are checked before each chunk is
            // written, so at most one chunk is lost when stopping.
            while ((len = bufferedInputStream.read(data, 0, bufferSize)) != -1) {

                boolean isNeedPause = false;
                // 检查是否暂停
                if (interruptFlag) { // 本地有暂停标志
                    isNeedPause = true;
                }

                // 全局暂停标识
                if (globalInterrupt) {
                    isNeedPause = true;
                }
                removeRunning(this.downloadData.sourceUrl);

                // On pause the bytes written so far stay in the file, and the next
                // sendDownloadRequest resumes from that file's length.
                if (isNeedPause) {
                    this.downloadData.statusIndex = 1;
                    this.downloadContent.setmDownloadData(downloadData);
                    // 关闭流, 其中文件流是写入中间状态的数据
                    fileOutput.close();
                    bufferedInputStream.close();
                    inputStream.close();
                    // Only the local flag is cleared; globalInterrupt stays set.
                    interruptFlag = false;
                    return true;
                }

                // 检查是否取消
                if (consumeInterruptFlag()) {
                    // Cancel goes through consumeInterruptFlag, which also clears the shared
                    // request; updateText keeps the partial file's path.
                    this.downloadData.statusIndex = 1;
                    this.downloadData.updateText = getSaveDir() + fn;
                    // 关闭流
                    fileOutput.close();
                    bufferedInputStream.close();
                    inputStream.close();
                    // 退出
                    return true;
                }
                // 叠加文件大小
                sum += len;
                // begin tracks the absolute file offset, while sum counts only the bytes of the
                // current speed window.
                begin += len;
                // 更新下载文件
                fileOutput.write(data, 0, len);
                // 计算速度
                double temp = (double) sum;
                // Speed is bytes per millisecond, about KB/s: 204800 bytes in 2000 ms gives 102.4.
                // With zero elapsed ms the double division gives Infinity, and roundSpeed turns
                // that into 0.
                double speed = temp / (System.currentTimeMillis() - timeSegment);
                // 四舍五入法则 保留两位小数
                if (speed > 0) {
                    speed = roundSpeed(speed);
                }

                // 显示速率
                String strSpeed = String.valueOf(speed);

                this.downloadData.label = strSpeed;
                this.downloadData.path = String.valueOf(fileTotalSize);
                this.downloadData.updateText = getSaveDir() + fn;
                this.downloadData.fileStatus = (int) begin;

                // Fascicle downloads copy the running progress into the matching chapter after
                // every chunk.
                if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                    updateSegmentStatus(this.chapterId);
                }
                // 下载之后的通知消息
                this.setDownloadState(DownloadState.DOWNLOAD_STARTING);
                this.downloadContent.setmDownloadData(downloadData);

                // 每下载超过100k更新一次状态
                if (sum > 100 * 1024) {

                    // Reached once the window holds more than 102400 bytes; afterwards sum and
                    // timeSegment are reset, so the next speed value covers only the next window.
                    if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                        updateSegmentStatus(this.chapterId);
                    }
                    this.downloadData.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                    this.downloadContent.setmDownloadData(downloadData);
                    if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                        DownloadItem item = null;
                        downloadContent content = null;
                        try {
                            content = (downloadContent) this.downloadContent.clone();
                            item = (DownloadItem) this.downloadData.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        content.setmDownloadData(item);
                    }

                    probeClone(this.downloadData);
                    // 恢复开始时间, 重新计算
                    timeSegment = System.currentTimeMillis();
                    sum = 0;
                }
            }
        } catch (FileNotFoundException e) {
            setDownloadState(DownloadState.DOWNLOAD_FAIL);
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            setDownloadState(DownloadState.DOWNLOAD_FAIL);
            // After an I/O error the state is always FAIL, but true is returned only when the
            // action was DOWNLOAD_DELETE or DOWNLOAD_PAUSE; every other action returns false.
            boolean needpaurse = false;
            switch (this.downloadType) {
                case DOWNLOAD_DELETE:
                case DOWNLOAD_PAUSE:
                    needpaurse = true;
                    break;
                default:
                    break;
            }

            // The error code is built from ReturnCodes constants and sent to CMTrackLog with the
            // exception.
            String errorCode = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7005);
            CMTrackLog trackLog = CMTrackLog.getInstance();
            NetworkConfig.ensureInit();
            trackLog.logErrorWithThrowable(new TrackEvent("Service", errorCode), null, e);

            e.printStackTrace();
            return needpaurse;
        } finally {
            // Runs on every exit from the try block, including the pause and cancel returns, which
            // have already closed the streams.
            try {
                if (fileOutput != null) {
                    fileOutput.close();
                }
                bufferedInputStream.close();
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {

                String errorCode = ReturnCodes.code03 + (ReturnCodes.rangeStart3 + 7005);
                CMTrackLog trackLog = CMTrackLog.getInstance();
                NetworkConfig.ensureInit();
                trackLog.logErrorWithThrowable(new TrackEvent("Service", errorCode), null, e);

                e.printStackTrace();
            }
        }

        // More bytes remain, so a message carrying downloadContent and the listener is put at the
        // front of the download queue for handleDownloadMessage, which goes on to the next range
        // before anything else queued.
        if (begin < fileTotalSize) {
            if (this.downloadData.statusIndex != DownloadState.DOWNLOAD_STARTING.ordinal()) {
                this.downloadData.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
            }
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putSerializable("download", this.downloadContent);
            msg.setData(data);
            msg.obj = listener;
            this.downloadHandler.sendMessageAtFrontOfQueue(msg);
        } else if (begin == fileTotalSize) {
            // The range reached the total exactly; startNextFascicle marks the item finished and,
            // for fascicle downloads, queues the next chapter. When begin is greater than the
            // total, neither branch runs.
            if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
                begin = 0;
            }
            startNextFascicle();
        }

        new StringBuilder().append(this.downloadData.localId).append("   download size is: ").append(begin).append("   total size is:")
                        .append(fileTotalSize);

        return true;
    }

    /**
     * Copies the current status, offset, speed and path from downloadData into every chapter whose
     * id equals the given id; a null or empty id changes nothing.
     */
    private void updateSegmentStatus(String requestLeft) {
        if (requestLeft != null && !"".equals(requestLeft)) {
            List<ChapterInfo> files = this.downloadData.chapters;
            for (ChapterInfo file : files) {
                if (requestLeft.equals(file.chapterId)) {
                    file.status = this.downloadData.statusIndex;
                    file.downloadedSize = this.downloadData.fileStatus;
                    file.speed = this.downloadData.label;
                    file.filePath = this.downloadData.updateText;
                }
            }
            this.downloadData.chapters = files;
        }
    }

    /**
     * 开启下一个用文件段
     * 
     * @return
     */
    private boolean startNextFascicle() {
        // FINISH must be set before updateSegmentStatus so the chapter gets the finished ordinal,
        // which getNextPendingUrl then skips; otherwise the same chapter would be picked again.
        this.setDownloadState(DownloadState.DOWNLOAD_FINISH);
        if (this.downloadType == DownloadAction.DOWNLOAD_START_FASCICLE) {
            // The next chapter starts with a zero offset unless getNextPendingUrl finds a stored
            // downloadedSize for it.
            this.segmentSize = 0;

            updateSegmentStatus(this.chapterId); // 更新当前段状态
            // This call can also change fileTotalSize and segmentSize to the next chapter's
            // values.
            String url = getNextPendingUrl();
            downloadContent content = null;
            DownloadItem item = null;
            try {
                // Clones are sent, so later changes to downloadData do not change the snapshot
                // held in the queued message.
                content = (downloadContent) this.downloadContent.clone();
                item = (DownloadItem) this.downloadData.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            content.setmDownloadData(item);
            // Returns true only when another unfinished chapter was found and queued; when none is
            // left, it returns false and the item stays FINISH.
            if (null != url) {
                // 改为开始下载状态
                item.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();

                Message msg = new Message();
                Bundle data = new Bundle();
                data.putSerializable("download", content);
                msg.setData(data);
                this.downloadHandler.sendMessageAtFrontOfQueue(msg);// 开始下载下一条数据
                this.downloadData.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
            } else {
                return false;
            }
        } else {
            // Downloads that are not fascicles clear the total so the next request starts with an
            // unknown size.
            this.fileTotalSize = 0;
            return false;
        }

        return true;
    }

    /**
     * Rounds half-up to two decimals (3.14159 becomes 3.14); an infinite speed returns 0.
     */
    protected static double roundSpeed(double speed) {
        if (speed == Double.NaN || Double.isInfinite(speed)) {
            return 0;
        }
        // BigDecimal(double) keeps the exact binary value, so values that sit on a half may round
        // down.
        BigDecimal b = new BigDecimal(speed);
        speed = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return speed;
    }

    /**
     * Read-and-reset: returns true once for each cancel request, then false until
     * interruptRequested is set again.
     */
    protected static boolean consumeInterruptFlag() {
        boolean ret = false;
        if (interruptRequested) {
            ret = true;
            interruptRequested = false;// 读取后复位标志
        }
        return ret;
    }

    /**
     * Posts what=999999 with no data to the download thread; handleDownloadMessage decides what it
     * means.
     */
    protected final void notifyTaskDone() {
        downloadHandler.sendEmptyMessage(999999);
    }

    /**
     * Remove then add keeps each id in the list once, at the end.
     */
    protected void markRunning(String m1) {
        synchronized (lock) {
            runningChapters.remove(m1);
            runningChapters.add(m1);
        }
    }

    /**
     * Uses the same lock as markRunning, so the list is never changed by two threads at once.
     */
    protected void removeRunning(String m) {
        synchronized (lock) {
            runningChapters.remove(m);
        }
    }

    /**
     * 设置下载状态
     * 
     * @param flag
     */
    protected void setDownloadState(DownloadState flag) {

        // Does nothing before a DownloadItem is attached.
        if (this.downloadData == null) {
            return;
        }

        switch (flag) {
            case DOWNLOAD_STARTING:
                downloadData.statusIndex = DownloadState.DOWNLOAD_STARTING.ordinal();
                break;
            case DOWNLOAD_PAUSE:
                downloadData.statusIndex = DownloadState.DOWNLOAD_PAUSE.ordinal();
                removeRunning(downloadData.sourceUrl);

                break;
            case DOWNLOAD_FINISH:
                downloadData.statusIndex = DownloadState.DOWNLOAD_FINISH.ordinal();

                // FINISH stamps startTime with the current time and sets fileStatus to the total
                // size.
                downloadData.startTime = System.currentTimeMillis();
                downloadData.fileStatus = (int) fileTotalSize;

                removeRunning(downloadData.sourceUrl);
                break;
            case DOWNLOAD_FAIL:
                downloadData.statusIndex = DownloadState.DOWNLOAD_FAIL.ordinal();
                removeRunning(downloadData.sourceUrl);
                break;
            default:
                break;
        }// end switch
        // Every state change is copied into downloadContent, so downloadContent must be set
        // whenever downloadData is.
        this.downloadContent.setmDownloadData(downloadData);
    }

    private static void probeClone(DownloadItem item) {
        new HashMap<String, String>();
        try {
            item.clone();
        } catch (CloneNotSupportedException e) {
        }
    }

    /**
     * @param aCallback
     */
    protected void deliverRequest(NativeRequest aCallback) {
        // 返回成功的消息
        Message msg = new Message();
        Bundle data = new Bundle();
        NativeRequest content = null;

        // The listener gets a clone when cloning works and the original request when it fails or
        // when the request is null.
        try {
            if (aCallback != null) {
                content = (NativeRequest) aCallback.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (content != null) {
            data.putSerializable("download", content);
        } else {
            data.putSerializable("download", aCallback);
        }
        msg.setData(data);

        // 通知上层Download成功
        if (listener != null) {
            // Results go out with code "0" under the bundle key "download"; without a listener
            // nothing is sent.
            listener.deliverResult("0", data);
        }
    }

}
