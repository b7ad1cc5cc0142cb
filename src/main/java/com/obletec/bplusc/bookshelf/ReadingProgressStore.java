package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.BookShelfManager2;

/**
 * Keeps where a local file (a PDF, an office document) was left: its chapter or page and the
 * progress shown on the shelf, in the file's download row (BookShelfManager2.updateBookInfo),
 * which also tells the recently read list.
 */
public final class ReadingProgressStore {

    private static ReadingProgressStore instance;

    private ReadingProgressStore() {
    }

    public static synchronized ReadingProgressStore getInstance() {
        if (instance == null) {
            instance = new ReadingProgressStore();
        }
        return instance;
    }

    /**
     * @param path        the file (its row's id)
     * @param chapterId   the chapter, or the file's "page" id
     * @param chapterName the chapter's name; null keeps the stored one
     * @param page        the page or position, as text; not a number keeps the stored one
     * @param progress    the progress shown, e.g. "12.5%"
     */
    public static void saveProgress(String path, String chapterId, String chapterName, String page,
            String progress) {
        try {
            BookShelfManager2.updateBookInfo(path, chapterId, chapterName, page, progress);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
