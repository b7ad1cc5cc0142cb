package com.obletec.utils.database.dao;

import com.obletec.utils.database.framework.entity.BookData;
import com.obletec.utils.database.framework.model.ReaderRecord;
import com.obletec.utils.database.repository.DownloadRepository;

/**
 * The reading progress of the book files on the shelf, kept in the row of the file in the download
 * table (CHAPTER_ID and PAGE of the row whose PATH is the file).
 */
public final class LocalBookDao {

    private static final LocalBookDao INSTANCE = new LocalBookDao();

    private LocalBookDao() {
    }

    public static LocalBookDao getInstance() {
        return INSTANCE;
    }

    /** The download-table row of the book, or null when the local books do not hold it. */
    public BookData find(String contentId) {
        return DownloadRepository.getInstance().queryByBookId(contentId);
    }

    /** Whether the local books hold the book. */
    public boolean contains(String contentId) {
        return find(contentId) != null;
    }

    /** The progress of the book file at path, or null when the shelf has no row for it. */
    public ReaderRecord getRecordByPath(String path) {
        BookData data = DownloadRepository.getInstance().queryByPath(path);
        if (data == null) {
            return null;
        }
        return new ReaderRecord(data.chapterId, data.page == null ? null : Integer.valueOf(data.page.intValue()));
    }
}
