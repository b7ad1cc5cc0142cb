package com.obletec.utils.db;

import com.obletec.utils.daoframework.BookmarkRecord;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.repository.SystemBookmarkRepository;

/**
 * 书的阅读位置书签, 存在系统书签表 ("systembookmark") 中, 每本书一行.
 */
public final class BookmarkDao {

    private static BookmarkDao instance;

    private BookmarkDao() {
    }

    public static synchronized BookmarkDao getInstance() {
        if (instance == null) {
            instance = new BookmarkDao();
        }
        return instance;
    }

    /** 记下书签: 书已有书签时替换它. */
    public void save(BookmarkRecord record) {
        CacheRow row = new CacheRow();
        row.setText1(record.getUserId());
        row.setText2(record.getContentId());
        row.setText3(record.getBookName());
        row.setText5(record.getBigLogo());
        row.setText6(record.getSmallLogo());
        row.setText8(record.getChapterId());
        row.setText9(record.getChapterName());
        row.setVersion(record.getOffset());
        row.setCreatedTime(record.getTime());
        row.setText12(record.getMarkContent());
        SystemBookmarkRepository.getInstance().save(row);
    }

    /** 删除书的书签. */
    public void deleteByContentId(String contentId) {
        SystemBookmarkRepository.getInstance().deleteByKey(contentId);
    }
}
