/*
 * List of chapter download entries kept unique by chapter title. books holds the entries and ids
 * holds their titles in the same order, and add and remove update both together. Titles are
 * compared with equals, so two entries with the same title count as one.
 */
package com.obletec.bplusc.reader;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 存放条目及其标题的列表类
 */
public final class ReadingItemList {

    /**
     * Plain integer modes 1 to 4. DEFAULT and NORMAL are both aliases of MODE_1.
     */
    public static final class ListMode {
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;
        public static final int MODE_4 = 4;
        /** The mode of a chapter picked in a list for download (the callers' names for it). */
        public static final int DEFAULT = MODE_1;
        public static final int NORMAL = MODE_1;

        private static final int[] modes = {
                MODE_1,
                MODE_2,
                MODE_3,
                MODE_4
        };

        /**
         * Protected constructor, since the class holds only static constants.
         */
        protected ListMode() {
        }
    }

    /**
     * books and ids stay parallel: index i of ids is the title of books entry i.
     */
    private Vector<ChapterDownloadParams> books;
    private ArrayList<String> ids;

    /**
     * 构造方法
     */
    public ReadingItemList() {
        books = new Vector<ChapterDownloadParams>();
        ids = new ArrayList<String>();
    }

    /**
     * 把指定条目加入到列表中
     */
    public void add(ChapterDownloadParams chapterDownloadParams) {
        // Null entries are ignored.
        if (chapterDownloadParams == null) {
            return;
        }

        // The empty case adds without a scan and gives the same result as the general path.
        if (books.size() == 0) {
            books.add(chapterDownloadParams);
            ids.add(chapterDownloadParams.chapterTitle);
            return;
        } else {
            boolean isInList = false;
            for (int i = 0; i < books.size(); i++) {
                ChapterDownloadParams chpter = books.get(i);
                // The new entry's title must not be null once the list is non-empty, since equals
                // is called on it. On a duplicate, the first entry stays and the new one is
                // dropped.
                if (chapterDownloadParams.chapterTitle.equals(chpter.chapterTitle)) {
                    isInList = true;
                    break;
                }
            }

            if (!isInList) {
                ids.add(chapterDownloadParams.chapterTitle);
                books.add(chapterDownloadParams);
            }
        }
    }

    /**
     * 删除指定条目
     */
    public void remove(ChapterDownloadParams chapter) {
        // Only the first entry with the same title is removed. The loop breaks right after, so the
        // count taken at the start is never used on the shrunk list.
        for (int i = 0, count = books.size(); i < count; i++) {
            if (chapter.chapterTitle.equals(books.get(i).chapterTitle)) {
                ChapterDownloadParams delete = books.get(i);
                // Vector.remove(Object) drops the first element equal to delete, and
                // ArrayList.remove(Object) drops the first equal title, which keeps both lists
                // aligned.
                books.remove(delete);
                try {
                    ids.remove(chapter.chapterTitle);
                } catch (Exception e) {
                }
                int tempCount = books.size();

                break;
            }
        }
    }

    public void clear() {
        books.clear();
        ids.clear();
    }

    /**
     * The live lists are returned, so callers that change them bypass the title check and can
     * break the pairing.
     */
    public ArrayList<String> getIds() {
        return ids;
    }

    public Vector<ChapterDownloadParams> getBooks() {
        return books;
    }
}
