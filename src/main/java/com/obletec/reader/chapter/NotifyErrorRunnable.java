/*
 * Runnable that reports a chapter outcome to fileBaseFlag.onChapterError with status 103 and the
 * given message. Nothing is reported if the hook is null when it runs.
 */
package com.obletec.reader.chapter;

final class NotifyErrorRunnable implements Runnable {

    private final ChapterLoader     outer;
    private final String            contentId;
    private final boolean           success;
    private final String            message;

    NotifyErrorRunnable(ChapterLoader loader, String contentId, String msg) {
        this.outer      = loader;
        this.contentId  = contentId;
        // success is fixed to true for every instance.
        this.success    = true;
        this.message    = msg;
    }

    @Override
    public void run() {
        if (outer.fileBaseFlag != null) {
            outer.fileBaseFlag.onChapterError(contentId, success, 103, message);
        }
    }
}
