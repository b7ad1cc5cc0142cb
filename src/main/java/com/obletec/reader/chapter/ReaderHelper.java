package com.obletec.reader.chapter;

/**
 * Helps the reader go from a book to its listening book. HelperState is where the listening book
 * of the chapter being read stands: the book, its chapter and the offset in that chapter.
 */
public class ReaderHelper {

    /**
     * Where the listening book that belongs to the chapter being read stands.
     */
    public static class HelperState {
        public String bookId;
        public String bookName;
        public String chapterId;
        public String chapterName;
        public int offset;
        public String bigLogo;
    }

    /**
     * Called when the user clears the app's caches. The helper keeps no data of its own beyond the
     * states that the reader's views hold, so there is nothing more to drop here.
     */
    public static void clearCache() {
    }
}
