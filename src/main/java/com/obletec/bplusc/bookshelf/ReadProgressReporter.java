package com.obletec.bplusc.bookshelf;

/**
 * The office reader's name for ReadingProgressStore: reports where an office document was left
 * (its page and progress) to the shelf.
 */
public final class ReadProgressReporter {

    private static ReadProgressReporter instance;

    private ReadProgressReporter() {
    }

    public static synchronized ReadProgressReporter getInstance() {
        if (instance == null) {
            instance = new ReadProgressReporter();
        }
        return instance;
    }

    public static void reportProgress(String path, String chapterId, String chapterName, String page,
            String progress) {
        ReadingProgressStore.saveProgress(path, chapterId, chapterName, page, progress);
    }
}
