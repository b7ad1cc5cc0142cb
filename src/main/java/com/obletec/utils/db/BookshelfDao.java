package com.obletec.utils.db;

import com.obletec.utils.daoframework.BookshelfItem;
import com.obletec.utils.database.framework.entity.BookData;
import com.obletec.utils.database.repository.DownloadRepository;

/**
 * 已下载到本地的书 (下载表 "download" 中书的行). 书架上的本地书文件是下载表中 PATH 为该文件的一行:
 * 读到的章节位置在 CHAPTER_ID 列, 章内偏移在 PAGE 列, 封面图片在 IMAGE_PATH 列.
 */
public final class BookshelfDao {

    private static BookshelfDao instance;

    private BookshelfDao() {
    }

    public static synchronized BookshelfDao getInstance() {
        if (instance == null) {
            instance = new BookshelfDao();
        }
        return instance;
    }

    /** 书架上路径为 filePath 的本地书, 没有时为 null. */
    public BookshelfItem findByPath(String filePath) {
        BookData data = DownloadRepository.getInstance().queryByPath(filePath);
        if (data == null) {
            return null;
        }
        BookshelfItem item = new BookshelfItem();
        item.setContentId(data.contentId);
        item.setContentName(data.contentName);
        item.setContentType(data.contentType);
        item.setChapterName(data.chapterName);
        item.setChapterOffset(data.chapterId);
        item.setReaderOffset(data.page);
        item.setCoverPath(data.imagePath);
        return item;
    }

    /** 书的下载记录 (第一行), 没有时为 null. */
    public BookData query(String contentId) {
        return contentId == null ? null : DownloadRepository.getInstance().queryByBookId(contentId);
    }

    /** 这本书有没有下载到本地. */
    public boolean isDownloaded(String contentId) {
        return query(contentId) != null;
    }

    public boolean contains(String contentId) {
        return query(contentId) != null;
    }

    public boolean containsContent(String contentId) {
        return query(contentId) != null;
    }

    public boolean hasContent(String contentId) {
        return query(contentId) != null;
    }

    public boolean exists(String contentId) {
        return query(contentId) != null;
    }

    /** 删除下载表中的一行. */
    public void delete(long id) {
        DownloadRepository.getInstance().deleteDownload(Long.valueOf(id));
    }
}
