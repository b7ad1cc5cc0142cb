package com.obletec.utils.db;

import com.obletec.utils.daoframework.SystemBookmark;
import com.obletec.utils.database.framework.entity.CacheRow;
import com.obletec.utils.database.repository.SystemBookmarkRepository;

/**
 * 书的系统书签 (读到的位置), 存在系统书签表 ("systembookmark") 中, 每本书一行.
 */
public final class SystemBookmarkDao {

    private static SystemBookmarkDao instance;

    private SystemBookmarkDao() {
    }

    public static synchronized SystemBookmarkDao getInstance() {
        if (instance == null) {
            instance = new SystemBookmarkDao();
        }
        return instance;
    }

    /** 书的系统书签, 没有时为 null. */
    public SystemBookmark query(String contentId) {
        CacheRow row = SystemBookmarkRepository.getInstance().findByKey(contentId);
        if (row == null) {
            return null;
        }
        SystemBookmark bookmark = new SystemBookmark();
        bookmark.user = row.getText1();
        bookmark.contentId = row.getText2();
        bookmark.contentName = row.getText3();
        bookmark.contentType = row.getText4();
        bookmark.bigLogo = row.getText5();
        bookmark.smallLogo = row.getText6();
        bookmark.bookmarkId = row.getText7();
        bookmark.chapterId = row.getText8();
        bookmark.chapterName = row.getText9();
        bookmark.position = row.getVersion();
        bookmark.updateOrder = row.getCreatedTime();
        bookmark.addToBookshelf = row.getText10();
        bookmark.isUpdate = row.getText11();
        bookmark.readProgress = row.getText12();
        bookmark.folderId = row.getText13();
        bookmark.authorName = row.getText14();
        bookmark.bookLevel = row.getText15();
        bookmark.downloadAttribute = row.getText16();
        bookmark.downloadAttributeByChapters = row.getText17();
        bookmark.downMaxVersion = row.getText18();
        return bookmark;
    }

    public SystemBookmark getBookmark(String contentId) {
        return query(contentId);
    }

    /** 记下书签: 书已有书签时替换它. */
    public void save(SystemBookmark bookmark) {
        SystemBookmarkRepository.getInstance().save(toRow(bookmark));
    }

    public void update(SystemBookmark bookmark) {
        SystemBookmarkRepository.getInstance().update(toRow(bookmark));
    }

    private static CacheRow toRow(SystemBookmark bookmark) {
        CacheRow row = new CacheRow();
        row.setText1(bookmark.user);
        row.setText2(bookmark.contentId);
        row.setText3(bookmark.contentName);
        row.setText4(bookmark.contentType);
        row.setText5(bookmark.bigLogo);
        row.setText6(bookmark.smallLogo);
        row.setText7(bookmark.bookmarkId);
        row.setText8(bookmark.chapterId);
        row.setText9(bookmark.chapterName);
        row.setVersion(bookmark.position);
        row.setCreatedTime(bookmark.updateOrder);
        row.setText10(bookmark.addToBookshelf);
        row.setText11(bookmark.isUpdate);
        row.setText12(bookmark.readProgress);
        row.setText13(bookmark.folderId);
        row.setText14(bookmark.authorName);
        row.setText15(bookmark.bookLevel);
        row.setText16(bookmark.downloadAttribute);
        row.setText17(bookmark.downloadAttributeByChapters);
        row.setText18(bookmark.downMaxVersion);
        return row;
    }
}
