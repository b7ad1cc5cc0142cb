/*
 * Wraps a chapter error report as a Runnable so it can run later wherever it is posted. It calls
 * fileBaseFlag.onChapterError with the chapter id and message, code 102 and a reload flag no
 * constructor argument can change.
 */
package com.obletec.reader.chapter;

/** 将章节 ID、消息和代码 102 转交 fileBaseFlag 处理 */
final class LoadChapterRunnable implements Runnable {
    final ChapterLoader owner;
    final String chapterId;
    final String message;
    final boolean forceReload;

    LoadChapterRunnable(ChapterLoader owner, String chapterId, String message) {
        this.owner = owner;
        this.chapterId = chapterId;
        this.forceReload = true;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.fileBaseFlag.onChapterError(chapterId, forceReload, 102, message);
    }
}
