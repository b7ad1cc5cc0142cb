/*
 * Handles each ranged-download reply for StreamDownloadHelper, reading and changing the helper's
 * package fields directly while holding its static context. Replies "-1" and "-2" end early.
 * Otherwise the bytes, echoed Range and optional downloadSize come from the headers bundle, and
 * play info is filled in while the total size is still unknown. A matching chunk is appended
 * through writeChunk. After a stored chunk it either requests the next range with sendRangeRequest
 * or, on the last chunk, starts playback and begins the next chapter through startDownload.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.listenbook.BookInfo;
import com.obletec.listenbook.ListeningBookConfig;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.net.RequestCallback;

import java.io.File;

final class DownloadResponseHandler extends RequestCallback {

    final StreamDownloadHelper owner;

    DownloadResponseHandler(StreamDownloadHelper owner) {
        this.owner = owner;
    }

    /**
     * Whether anything follows a chunk depends on writeChunk having cleared receivedData;
     * statusCode and responseData are not read.
     */
    @Override
    public final void onSuccess(int statusCode, String responseStr, Object responseData, Bundle headers) {
        // Stays 1 only for a valid reply shorter than requested while the size is unknown, which
        // marks the last chunk, e.g. downloadLength 102401 with 60000 bytes received; every other
        // path sets 0.
        int encodeErrorCode = 1;

        synchronized (StreamDownloadHelper.context) {

            // 下载失败
            if ("-1".equals(responseStr)) {
                // Status 1 goes out only when the failed range belongs to the playing chapter, so
                // a failed pre-download stays silent.
                if (StreamDownloadHelper.listener != null && owner.currentPath.equals(owner.playingPath)) {
                    StreamDownloadHelper.listener.postStatus(1);
                }
                return;
            }
            // 重新请求当前章节
            if ("-2".equals(responseStr)) {
                BookInfo info = ListeningBookManager.getInstance().getController().getCurrentTrack();
                if (PlayerService.getInstance() != null && info != null) {
                    ListeningBookController.getInstance().requestChapterInfoFor(info, info.getChapterId());
                }
                return;
            }
            // 读取当前播放曲目的状态
            boolean hasMemoAudio = false;
            {
                // hasMemoAudio is the current track's isFavorite; when true it lets a short last
                // chunk be written and stops chapter-end handling after markPrepared.
                PlayerEngine mController = ListeningBookManager.getInstance().getController();
                if (mController != null) {
                    BookInfo mCurrentAudioInfo = mController.getCurrentTrack();
                    if (mCurrentAudioInfo != null) {
                        hasMemoAudio = mCurrentAudioInfo.isFavorite();
                    }
                }
            }
            owner.receivedData = headers.getByteArray("bytes");
            owner.receiveRange = headers.getString("Range");
            String downloadSize = headers.getString("downloadSize");

            {
                StringBuilder b = new StringBuilder();
                b.append("StreamDownloadHelper mReceiveRange= ").append(owner.receiveRange);
            }

            // After a request made with a known total size, sendRangeRequest clears
            // totalSizeUnknown, so later replies skip this block and count as full chunks.
            if (owner.totalSizeUnknown) {

                // 如果表头中有了就取出
                if (downloadSize != null) {
                    try {
                        long realTotalSize = Long.parseLong(downloadSize);
                        owner.totalSize = realTotalSize;
                    } catch (Exception e) {
                        e.printStackTrace();
                        StringBuilder b = new StringBuilder();
                        b.append("test.user --- downloadSize exception: ").append(e.toString());
                    }
                }

                // For a pre-download of another chapter the size goes into elapsedTime, which
                // startDownload later compares with the cached file length to judge that file
                // complete.
                if (owner.currentPath != null && owner.playingPath != null && !owner.currentPath.equals(owner.playingPath)) {
                    ListeningBookManager.getInstance().elapsedTime = owner.totalSize;

                    StringBuilder b = new StringBuilder();
                    b.append("test.user --- nextChapter totalSize = ").append(owner.totalSize / 1024).append("KB");
                }

                PerformanceTracker.startTimer("downloadSpeed_listenReadOnline");

                // A reply with a different Range or more bytes than requested is treated as a full
                // chunk, and such a reply is not written below.
                if (owner.rangeHeader != null && owner.rangeHeader.equals(owner.receiveRange) && owner.receivedData != null
                        && owner.downloadLength >= owner.receivedData.length) {
                    // 如果更新过音频总时间，则不再进行更新
                    if (StreamDownloadHelper.listener != null && owner.playingPath.equals(owner.currentPath)
                            && !owner.updatedPlayInfo && !owner.resumePending) {
                        // updatedPlayInfo, set when startDownload filled play info from a cache
                        // file, and resumePending keep the total time from being set again.
                        StreamDownloadHelper.listener.setTotalTime(owner.totalSize);
                    }

                    // 发广播
                    if (ListeningBookManager.getInstance().getController().getCurrentTrack() != null && owner.playingPath != null
                            && owner.playingPath.equals(owner.currentPath) && !owner.updatedPlayInfo && !owner.resumePending) {
                        ListeningBookManager.getInstance().getController().getCurrentTrack().setRealLength(owner.totalSize);

                        // 这里再发送一个广播给UI
                        Intent intent = new Intent("action_update_playinfo_b+ccom.ophone.reader.ui");
                        StreamDownloadHelper.context.sendBroadcast(intent);
                    }

                    if (owner.totalSize < owner.requestEnd) {
                        owner.rangeCapped = true;
                    }
                    // 返回数据不少于请求长度时未到文件末尾
                    if (owner.downloadLength <= owner.receivedData.length) {
                        encodeErrorCode = 0;
                    }
                } else {
                    // 非法返回
                    encodeErrorCode = 0;
                }
            } else {
                encodeErrorCode = 0;
            }

            {
                StringBuilder b = new StringBuilder();
                b.append("StreamDownloadHelperheaderStr = ").append(owner.rangeHeader).append(", ")
                        .append("download_length = ").append(owner.downloadLength).append(", ")
                        .append("data.length = ").append(owner.receivedData == null ? 0 : owner.receivedData.length);
            }

            // Writes only when not stopped, the Range matches, and the chunk is exactly the
            // requested length or a short last chunk with hasMemoAudio true.
            if (owner.state != 31
                    && owner.rangeHeader.equals(owner.receiveRange) && owner.receivedData != null
                    && (owner.downloadLength == owner.receivedData.length || encodeErrorCode != 0 && hasMemoAudio)) {
                owner.writeChunk(owner.cacheKey);
            }

            // Null after writeChunk stored the chunk, or when the bundle carried no bytes; a chunk
            // left unwritten ends handling with no further request.
            if (owner.receivedData == null) {
                // 数据已写入缓存文件
                if (owner.rangeCapped || encodeErrorCode != 0) {
                    // Last chunk of the chapter: either the range was capped at the file end or
                    // the reply was short.
                    PerformanceTracker.endTimerWithDuration(StreamDownloadHelper.context, "downloadSpeed_listenReadOnline", owner.totalSize);
                    owner.rangeCapped = false;

                    boolean jumpElse = false;

                    // 已停止下载
                    if (owner.state == 31) {
                        owner.currentDownloadedBytes = 0;
                        jumpElse = true;
                    }

                    if (!jumpElse) {
                        // A finished pre-download of another chapter ends here while the player
                        // service exists.
                        if (PlayerService.getInstance() != null && !owner.playingPath.equals(owner.currentPath)) {
                            jumpElse = true;
                        }
                    }
                    if (!jumpElse) {
                        // 通知播放器可以开始播放
                        if (StreamDownloadHelper.listener != null && owner.playingPath.equals(owner.currentPath)) {
                            StreamDownloadHelper.listener.markPrepared();
                        }

                        // With hasMemoAudio true, handling stops after markPrepared, without
                        // playCurrent or a next-chapter download.
                        jumpElse = hasMemoAudio;

                        if (!jumpElse) {
                            if (PlayerService.getInstance() != null && owner.playingPath.equals(owner.currentPath)) {
                                PlayerService.getInstance().playCurrent();
                            }

                            owner.closeFile();

                            // 获取下一章节的地址和缓存key
                            if (ListeningBookManager.getInstance().getController().getCurrentTrack() != null) {
                                // The next chapter's address comes from getExtra and its cache key
                                // from getRemotePath; a cache file already named by the key's
                                // hashCode means there is nothing to download.
                                owner.nextPath = ListeningBookManager.getInstance().getController().getCurrentTrack().getExtra();
                                owner.nextCacheKey = ListeningBookManager.getInstance().getController().getCurrentTrack().getRemotePath();

                                // 下一章节已有缓存文件，结束
                                if (owner.nextCacheKey != null
                                        && new File(ListeningBookConfig.rootDir, String.valueOf(owner.nextCacheKey.hashCode())).exists()) {
                                    return;
                                }
                            }

                            // 下载到尾段后，从0开始下载下一章节
                            if ("".equals(owner.nextPath) || owner.nextPath == null || PlayerService.getInstance() == null) {
                                return;
                            }
                            owner.currentDownloadedBytes = 0;
                            owner.cacheFile = null;
                            // startDownload rereads playingPath from the current track, so this
                            // download counts as a pre-download whenever the next address differs
                            // from it.
                            owner.startDownload(owner.nextPath, 0, owner.nextCacheKey);
                            ListeningBookConfig.currentSpeaker = owner.nextCacheKey;
                            ListeningBookManager.getInstance().sourceId = owner.nextPath;

                            // 为下次做准备
                            owner.nextPath = "";
                            owner.nextCacheKey = "";
                        }
                    }
                } else {
                    // 下次请求下载
                    boolean downloadSucess = true;
                    // A pre-download that writeChunk marked complete stops requesting ranges here
                    // and resets its counter and flag.
                    if (owner.predownloadComplete && !owner.playingPath.equals(owner.currentPath)) {
                        owner.currentDownloadedBytes = 0;
                        owner.predownloadComplete = false;
                    } else {
                        // Continues at nextRangeStart with totalSize, which lets sendRangeRequest
                        // cap the range at the file end; a failure clears downloadOk.
                        downloadSucess = owner.sendRangeRequest(owner.currentPath, owner.nextRangeStart, owner.totalSize);
                    }
                    if (!downloadSucess) {
                        owner.downloadOk = false;
                    }
                }
            }
        }
    }

}
