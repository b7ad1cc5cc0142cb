/*
 * Handles the server reply to a chapter cache download. Code 0 with a result starts a
 * CacheWriteThread and then cancels the task; 7071 does nothing; any other code cancels the task.
 */
package com.obletec.reader.chapter;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

/** 缓存下载回调 */
final class CacheCallback extends RequestCallback {
    final ChapterCache.DownloadTask task;

    CacheCallback(ChapterCache.DownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(int requestId, String errorCode, Object result, Bundle extra) {
        int code = StringUtils2.parseInt(errorCode);
        switch (code) {
            case 0:
                if (result != null) {
                    try {
                        new CacheWriteThread(task, result).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // cancel runs even after the writer thread has started. The thread only
                        // reads the task's contentId and chapterId, and cancel leaves both
                        // unchanged.
                        task.cancel();
                    }
                }
                break;
            case 7071:
                break;
            default:
                task.cancel();
                break;
        }
    }
}
