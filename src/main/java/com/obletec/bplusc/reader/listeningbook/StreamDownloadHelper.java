/*
 * Downloads an online audio chapter in HTTP Range chunks into a cache file under
 * ListeningBookConfig.rootDir, named by the cache key's hashCode, then pre-downloads the next
 * chapter. startDownload sets the path and key, then either reuses an existing cache file or calls
 * sendRangeRequest. sendRangeRequest builds the Range header and hands it to a
 * PartDownloadPresenter whose callback is a DownloadResponseHandler. That handler stores each
 * reply through writeChunk and chains the next request, so all progress lives in package fields
 * shared by both classes. One instance is kept statically with the static listener and context.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.listenbook.ListeningBookConfig;
import com.obletec.network.presenter.download.PartDownloadPresenter;
import com.obletec.utils.DownloadTypes.DownloadAction;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.storage.StorageManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * 流式下载工具类
 */
public final class StreamDownloadHelper {

    /**
     * 下一段请求的起始位置
     */
    long nextRangeStart;

    /*
     * 已经下载的大小
     */
    long currentDownloadedBytes;

    /**
     * 返回的数组块
     */
    byte[] receivedData;

    /**
     * 本次http请求范围
     */
    String rangeHeader = "";
    /*
     * 本次请求范围返回值
     */
    String receiveRange;

    /**
     * Replaced on every sendRangeRequest after the previous one is destroyed, so only the latest
     * presenter is kept.
     */
    private PartDownloadPresenter downloadRequest;

    /**
     * Taken from the listener in getInstance; used for broadcasts and as the lock
     * DownloadResponseHandler holds.
     */
    static Context context;

    /**
     * 监听句柄
     */
    static StreamingMediaPlayer listener = null;
    private static StreamDownloadHelper instance = null;

    /**
     * 音频文件完整大小。
     */
    long totalSize = 0;

    /**
     * 本次请求的数据长度
     */
    long downloadLength = 0;

    /**
     * 当前需要缓存的有声路径
     */
    String currentPath = null;

    /**
     * 缓存文件对应的key
     */
    String cacheKey = null;

    /**
     * 有声存放路径
     */
    File cacheFile = null;

    /**
     * 在线流媒体音频下载状态。
     */
    int state = 0;

    /**
     * 是否流式下载前的总大小无法确定。
     */
    boolean totalSizeUnknown = true;

    /**
     * 分段下载至末尾
     */
    boolean rangeCapped = false;

    RandomAccessFile randomAccessFile;

    /**
     * 是否可以下载
     */
    boolean downloadOk = true;

    /**
     * Creates the singleton once but replaces the static listener and context on every call;
     * listener must be non-null, as getContext is called on it.
     */
    public static StreamDownloadHelper getInstance(StreamingMediaPlayer listener) {
        if (instance == null) {
            instance = new StreamDownloadHelper();
        }
        StreamDownloadHelper.listener = listener;
        context = listener.getContext();
        return instance;
    }

    /**
     * 返回给定地址对应的缓存文件
     * 
     * @param url 下载地址
     * @return 缓存文件，不存在时返回null
     */
    public static File getCacheFile(String url) {
        // Finds only files whose name is the hashCode of the given string, the same naming
        // writeChunk uses for the cache key.
        String name = String.valueOf(url.hashCode());
        File file = new File(ListeningBookConfig.rootDir, name);
        return file.exists() ? file : null;
    }

    /**
     * 开始流式下载
     * 
     * @param url 下载地址
     * @param seek 下载偏移
     * @param key 缓存文件对应的key
     */
    public final void startDownload(String url, long seek, String key) {

        {
            StringBuilder b = new StringBuilder();
            b.append("StreamDownloadHelper.startDownload, path: ").append(url).append("\n").append(" offset: ").append(seek);
        }

        // 没有当前曲目时不下载
        if (ListeningBookManager.getInstance().getController().getCurrentTrack() == null) {
            return;
        }
        if (seek < 0) {
            seek = 0;
        }

        currentPath = url;
        cacheKey = key;
        // 开始下载
        state = 30;
        totalSizeUnknown = true;
        // playingPath is the current track's source URL; comparing it with currentPath separates
        // playback downloads from pre-downloads in both classes.
        playingPath = ListeningBookManager.getInstance().getController().getCurrentTrack().getSourceUrl();

        boolean downloadSuccess = false;

        // key must be non-null, since its hashCode names the file.
        File file = new File(ListeningBookConfig.rootDir, String.valueOf(cacheKey.hashCode()));
        // 从头开始下载且本地已有缓存文件
        if (seek == 0 && file.exists() && !this.paused) {
            long remoteLength = file.length();
            currentDownloadedBytes = 0;

            // 以本地缓存大小作为已下载大小
            currentDownloadedBytes = file.length();
            // When the cache belongs to another path or is empty, no request is sent and
            // downloadSuccess stays false.
            if (listener != null && this.currentPath != null && this.currentPath.equals(playingPath)
                        && this.currentDownloadedBytes > 0) {
                boolean isInitialized = ListeningBookManager.getInstance().isInitialized();
                long mDuration = ListeningBookManager.getInstance().elapsedTime;
                // When the manager is not initialized, play info is filled from elapsedTime and
                // updatedPlayInfo is set so the handler will not set the total time again;
                // otherwise only the initialized flag is cleared.
                if (!isInitialized) {
                    // 下载完以后需要手动设置总时间
                    listener.setTotalTime(mDuration);
                    if (ListeningBookManager.getInstance().getController().getCurrentTrack() != null) {
                        ListeningBookManager.getInstance().getController().getCurrentTrack().setRealLength(mDuration);
                        // 这里继续发送一个广播给UI
                        Intent intent = new Intent("action_update_playinfo_b+ccom.ophone.reader.ui");
                        context.sendBroadcast(intent);
                        updatedPlayInfo = true;
                    }
                    listener.onDownloaded(currentDownloadedBytes);
                } else {
                    ListeningBookManager.getInstance().setInitialized(false);
                }
                // A pending seek on an uninitialized manager clears the flag and returns with no
                // request sent and downloadOk unchanged.
                if (ListeningBookManager.getInstance().seekPending && !isInitialized) {
                    ListeningBookManager.getInstance().seekPending = false;
                    return;
                }

                // Example: a 500000-byte cache with elapsedTime 800000 resumes at byte 500000; a
                // cache at least as long as elapsedTime counts as complete.
                if (remoteLength < mDuration) {
                    // 文件未下载完整时从已有长度继续下载
                    seek = remoteLength;
                } else {

                    // new Handler() binds to the calling thread's Looper, so reloadContent runs
                    // later on that thread; playback starts and the download moves to the next
                    // chapter from byte 0.
                    new Handler().post(new ResumePlayRunnable(this));
                    if (PlayerService.getInstance() != null) {
                        PlayerService.getInstance().playCurrent();
                    }

                    // 下载完,需要提前下载下一章
                    currentPath = ListeningBookManager.getInstance().getController().getCurrentTrack().getExtra();
                    if (currentPath != null && !"".equals(currentPath)) {
                        cacheKey = ListeningBookManager.getInstance().getController().getCurrentTrack().getRemotePath();
                        ListeningBookConfig.currentSpeaker = cacheKey;
                    } else {
                        return;
                    }
                }
                downloadSuccess = sendRangeRequest(currentPath, seek, 0);
            }
        } else {
            // 重新设置标记
            updatedPlayInfo = false;
            // resumePending keeps the offset as given and counts it as already downloaded;
            // otherwise the offset is scaled by playbackSpeed.
            if (resumePending) {
                currentDownloadedBytes = seek;
            } else {
                // 设置网络下载偏移
                seek *= ListeningBookConfig.playbackSpeed;
            }
            // mHasTotalSize is one-shot: markTotalSizeKnown sets it and this call clears it,
            // passing the track's real length so ranges are capped at the file end.
            if (mHasTotalSize) {
                StringBuilder b = new StringBuilder();
                b.append("test.user --mHasTotalSize: ").append(mHasTotalSize);
                mHasTotalSize = false;
                long totalSize2 = ListeningBookManager.getInstance().getController().getCurrentTrack().getRealLength();
                downloadSuccess = sendRangeRequest(currentPath, seek, totalSize2);
            } else {
                downloadSuccess = sendRangeRequest(currentPath, seek, 0);
            }
        }

        // A failure clears downloadOk only for the playing chapter; a success sets it and
        // re-enables buffering for the playing chapter.
        if (!downloadSuccess) {
            if (playingPath != null && playingPath.equals(currentPath)) {
                downloadOk = false;
            }
        } else {
            downloadOk = true;
            if (listener != null && playingPath.equals(currentPath)) {
                listener.setAllowBuffering(downloadOk);
            }
        }
    }

    /**
     * 释放
     */
    protected final void release() {
        // Nulls the singleton so the next getInstance builds a new helper, and destroys any
        // pending presenter.
        listener = null;
        instance = null;
        this.responseCallback = null;

        if (downloadRequest != null) {
            downloadRequest.destroy();
            downloadRequest = null;
        }
    }

    /**
     * 分段请求大小的倍数
     */
    private int chunkMultiplier;

    /**
     * Attempts allowed when building the request throws; a lost connection returns without
     * retrying.
     */
    private static final int MAX_TRYCONNCT = 3;

    /**
     * 此请求结束字节位置
     */
    long requestEnd;

    /**
     * 启动下载请求定义
     * 
     * @param url 地址
     * @param offset 偏移
     * @param predownloadSize 文件总大小，不大于0时表示未知
     * @return 是否已发出请求
     */
    boolean sendRangeRequest(String url, long offset, long predownloadSize) {

        boolean isDownloadSuccess = false;

        // A null url sends nothing and returns false.
        if (url != null) {
            // 如果给定的预下载大小不大于0，说明不能确定未下载的总大小
            totalSizeUnknown = predownloadSize <= 0;

            // 可用空间需不少于10MB
            if (StorageManager.getAvailableSpace() >= 10485760L) {
                int tryConnect = MAX_TRYCONNCT;

                while (tryConnect > 0) {
                    // A disconnected network clears downloadOk, posts status 6 for the playing
                    // chapter and returns false at once.
                    if (!NetworkManager.getInstance().isConnected()) {
                        downloadOk = false;
                        if (listener != null && url.equals(playingPath)) {
                            listener.postStatus(6);
                        }
                        return isDownloadSuccess;
                    } else {
                        downloadOk = true;
                        if (listener != null && url.equals(playingPath)) {
                            listener.setAllowBuffering(downloadOk);
                        }
                    }

                    try {
                        // 处理下载逻辑
                        HashMap<String, String> headers = new HashMap<String, String>();

                        // 根据下载大小，切分下载段
                        if (currentDownloadedBytes < 40960L * chunkMultiplier) {
                            // Chunks are 100KB times chunkMultiplier until 40KB times
                            // chunkMultiplier is downloaded, then 200KB times. Example with
                            // multiplier 1, offset 0: requestEnd 102400, Range bytes=0-102400,
                            // downloadLength 102401, nextRangeStart 102401.
                            requestEnd = offset + 102400L * chunkMultiplier;
                            StringBuilder b = new StringBuilder();
                            b.append("StreamDownloadHelpertest.user --- sendDownloadRequest first part, ").append(
                                    102400L * chunkMultiplier / 1024).append("KB");
                        } else {
                            requestEnd = offset + 204800L * chunkMultiplier;
                            StringBuilder b = new StringBuilder();
                            b.append("StreamDownloadHelpertest.user --- sendDownloadRequest not first part, ").append(
                                    204800L * chunkMultiplier / 1024).append("KB");
                        }

                        if (!totalSizeUnknown) {
                            // 如果结束请求字节大于等于了总文件大小。。。。
                            if (requestEnd >= predownloadSize) {
                                // Example: total 150000, offset 102401, multiplier 1 gives 307201,
                                // capped to 149999, so downloadLength is 47599 and the handler
                                // treats this chunk as the last.
                                requestEnd = predownloadSize - 1;
                                // 确认本次分段下载到尾部了
                                rangeCapped = true;
                            }
                        }
                        // 下一个开始指标
                        nextRangeStart = requestEnd + 1;

                        // 加入Range
                        rangeHeader = "bytes=" + offset + "-" + requestEnd;
                        // Range ends are inclusive, hence the +1; the handler compares the reply
                        // length with this value.
                        downloadLength = requestEnd - offset + 1;

                        if (downloadRequest != null) {
                            downloadRequest.destroy();
                            downloadRequest = null;
                        }
                        downloadRequest = new PartDownloadPresenter(DownloadAction.DOWNLOAD_PART_LISTENBOOK,
                                    responseCallback);
                        Bundle parameters = new Bundle();
                        parameters.putString("url", url);
                        headers.put("Range", rangeHeader);
                        parameters.putSerializable("headers", headers);
                        downloadRequest.prepareRequest(parameters);

                        StringBuilder b = new StringBuilder();
                        b.append("StreamDownloadHelpertest.user ---   Range = ").append(rangeHeader);

                        // Success only means the request was prepared; the data arrives later
                        // through the callback.
                        isDownloadSuccess = true;
                        break;

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Each failure sleeps the calling thread 2 seconds; after the third,
                        // status 1 is posted for the playing chapter and false returned.
                        tryConnect--;
                        StringBuilder b = new StringBuilder();
                        b.append("StreamDownloadHelpertest.user --- .connectNetwork(), e=").append(
                                    e.toString());
                        try {
                            // 休息2秒
                            Thread.sleep(2000L);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                        if (tryConnect == 0) {
                            if (listener != null && url.equals(playingPath)) {
                                listener.postStatus(1);
                            }
                            return isDownloadSuccess;
                        }
                    }
                }

            } else {
                // Below 10MB of free space status 3 is posted and nothing is sent.
                if (listener != null) {
                    listener.postStatus(3);
                }
            }
        }
        return isDownloadSuccess;

    }

    /**
     * Besides closing the file, resets rangeCapped and the byte counter, which the handler relies
     * on before starting the next chapter.
     */
    void closeFile() {
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            randomAccessFile = null;
        }

        rangeCapped = false;
        currentDownloadedBytes = 0;
    }

    /**
     * Appends receivedData to the cache file and, on success, sets receivedData to null, which the
     * handler takes as its signal to continue; any failure leaves receivedData set.
     */
    void writeChunk(String key) {

        if (cacheFile == null) {
            cacheFile = new File(ListeningBookConfig.rootDir, String.valueOf(key.hashCode()));
        }
        try {

            randomAccessFile = new RandomAccessFile(cacheFile, "rw");

            // Seeking to the current length makes every write an append, so chunks have to arrive
            // in order.
            randomAccessFile.seek(randomAccessFile.length());
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.postStatus(4);
            }
            return;
        }
        // 已停止下载时删除缓存文件
        if (state == 31) {
            // A stopped download discards the whole cache file instead of writing.
            closeFile();
            currentDownloadedBytes = 0;
            deleteCacheFile(key);
            return;
        }
        if (randomAccessFile == null || cacheFile == null) {
            return;
        }
        try {
            // 开始写流
            randomAccessFile.write(receivedData, 0, receivedData.length);
            randomAccessFile.close();
            if (!currentPath.equals(playingPath)) {
                StringBuilder b = new StringBuilder();
                b.append("test.user -- pre download next chapter write file,").append("write size = ")
                        .append(cacheFile.length());
            }

            // A pre-download is marked complete once its file reaches 1600KB and the chapter's
            // known size in elapsedTime exceeds that; the handler then stops requesting ranges.
            long mDuration = ListeningBookManager.getInstance().elapsedTime;
            // 预下载的下一章节写入超过1600KB时标记预下载完成
            if (cacheFile.length() >= 1638400L && !currentPath.equals(playingPath)
                        && mDuration > 1638400L) {
                predownloadComplete = true;
                StringBuilder b = new StringBuilder();
                b.append("test.user --- predownload complete ").append("write size:").append(cacheFile.length());
            }
            StringBuilder b = new StringBuilder();
            b.append("------------after write size:").append(cacheFile.length());
        } catch (Exception e) {
            e.printStackTrace();
            StringBuilder b = new StringBuilder();
            b.append("StreamDownloadHelper.downloadAudioIncrement(), e=").append(e.toString());
            try {
                randomAccessFile.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return;
        }
        // 修改全部下载字节数大小
        currentDownloadedBytes += receivedData.length;
        // Cleared to tell DownloadResponseHandler the chunk is stored.
        receivedData = null;
        StringBuilder b = new StringBuilder();
        b.append("StreamDownloadHelpertest.user -- rwData ").append("currentDownloadedBytes").append(currentDownloadedBytes);

        // A Range mismatch deletes the cache file so it is fetched again from the start.
        if (rangeHeader.equals(receiveRange)) {
            if (listener != null && currentPath.equals(playingPath)) {

                listener.onDownloaded(currentDownloadedBytes);
            }
        } else { // 记得清除cache中的缓存文件，以便下次重新下载
            deleteCacheFile(key);
            return;
        }

    }

    /**
     * 删除文件
     * 
     * @param key 缓存的key
     */
    public final void deleteCacheFile(String key) {
        // The counter and cacheFile are reset only when a file was there to delete.
        File file = new File(ListeningBookConfig.rootDir, String.valueOf(key.hashCode()));
        if (file.exists()) {
            file.delete();
            cacheFile = null;
            currentDownloadedBytes = 0;
        }
    }

    String playingPath = null;
    /**
     * One handler per helper, passed to every PartDownloadPresenter.
     */
    private RequestCallback responseCallback = new DownloadResponseHandler(this);

    /**
     * Next chapter address and cache key, filled by the handler at chapter end and reset to empty
     * after use.
     */
    String nextPath = null;
    String nextCacheKey = null;
    /**
     * Set by writeChunk for a large pre-download; the handler then stops fetching ranges and
     * clears it.
     */
    boolean predownloadComplete = false;
    boolean updatedPlayInfo = false;

    /**
     * Only blocks the cached-file shortcut in startDownload.
     */
    private boolean paused = false;

    private boolean initialized = false;

    private boolean mHasTotalSize = false;

    /**
     * state 31 makes the handler skip writes and writeChunk delete the cache; startDownload sets
     * 30 again once it passes the track check.
     */
    public final void stopDownload() {
        state = 31;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    boolean resumePending = false;

    public final void clearResumePending() {
        this.resumePending = false;
    }

    public final boolean isResumePending() {
        return this.resumePending;
    }

    public final void markTotalSizeKnown() {
        mHasTotalSize = true;
    }

    /**
     * Scales every range size in sendRangeRequest; left at 0, each range covers one byte.
     */
    public final void setChunkMultiplier(int chunkMultiplier) {
        this.chunkMultiplier = chunkMultiplier;
    }

}
