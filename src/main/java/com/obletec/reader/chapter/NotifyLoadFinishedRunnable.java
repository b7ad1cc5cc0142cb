/*
 * Runnable that calls fileBaseFlag.onChapterError with the caller's success flag and message. It
 * differs from NotifyErrorRunnable in its status value and in taking success as an argument; a
 * null hook at run time reports nothing.
 */
package com.obletec.reader.chapter;

final class NotifyLoadFinishedRunnable implements Runnable {

    private final ChapterLoader         outer;
    private final String                contentId;
    private final boolean               success;
    private final String                message;

    NotifyLoadFinishedRunnable(ChapterLoader loader, String contentId,
            boolean success, String message) {
        this.outer  = loader;
        this.contentId  = contentId;
        this.success    = success;
        this.message    = message;
    }

    @Override
    public void run() {
        // Reports the end of a load with status 100.
        if (outer.fileBaseFlag != null) {
            outer.fileBaseFlag.onChapterError(contentId, success, 100, message);
        }
    }
}
