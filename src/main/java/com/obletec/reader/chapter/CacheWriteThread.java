/*
 * Writes one downloaded chapter to the cache file away from the calling thread.
 */
package com.obletec.reader.chapter;

/** 后台线程写入缓存 */
final class CacheWriteThread extends Thread {
    final ChapterCache.DownloadTask task;
    final Object data;

    CacheWriteThread(ChapterCache.DownloadTask task, Object data) {
        this.task = task;
        this.data = data;
    }

    @Override
    public final void run() {
        // The cast throws ClassCastException unless data is a byte array.
        ChapterCache.writeChapterFile(task.contentId, task.chapterId, (byte[]) data);
    }
}
