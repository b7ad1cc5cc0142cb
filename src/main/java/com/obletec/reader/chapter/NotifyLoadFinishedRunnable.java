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
        // Reports status 100 first; isLoading is still true while fileBaseFlag handles the result
        // and is cleared only afterwards.
        if (outer.fileBaseFlag != null) {
            outer.fileBaseFlag.onChapterLoadResult(contentId, success, 100, message);
        }
        if (outer.isLoading) {
            outer.isLoading = false;
        }
    }
}
