package com.obletec.reader.ui.chapterlist;

/**
 * Scrolls the chapter list to the current chapter once more, after the list view has laid out the
 * rows it was just given (a local book's list is located without a request to the server).
 */
final class LocateChapterRunnable implements Runnable {
    final ChapterListViewBook book;

    LocateChapterRunnable(ChapterListViewBook book) {
        this.book = book;
    }

    @Override
    public final void run() {
        if (book.chapterListLayout != null && book.chapterId != null) {
            book.chapterListLayout.scrollToChapter(book.chapterId);
        }
    }
}
