package com.obletec.utils.db;

import com.obletec.utils.daoframework.ReadingRecord;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.ShelfBookmarkStore;

/**
 * 书架上的书 (书架书签表 "shelfbookmark" 的行), 以阅读器的 ReadingRecord 形式读写.
 */
public final class BookDaoManager {

    private static BookDaoManager instance;

    private BookDaoManager() {
    }

    public static synchronized BookDaoManager getInstance() {
        if (instance == null) {
            instance = new BookDaoManager();
        }
        return instance;
    }

    /** 书架上有没有这本书. */
    public boolean containsBook(String contentId) {
        return contentId != null && ShelfBookmarkStore.getInstance().findBookmarkById(contentId) != null;
    }

    public boolean contains(String contentId) {
        return containsBook(contentId);
    }

    public boolean hasBook(String contentId) {
        return containsBook(contentId);
    }

    /** 书架上这本书的记录, 没有时为 null. */
    public ReadingRecord getRecord(String contentId) {
        SyncRow row = ShelfBookmarkStore.getInstance().findBookmarkById(contentId);
        return row == null ? null : toRecord(row);
    }

    public ReadingRecord query(String contentId) {
        return getRecord(contentId);
    }

    /** 改写书架上这本书的记录 (书不在书架上时不写). */
    public void updateRecord(ReadingRecord record) {
        SyncRow row = ShelfBookmarkStore.getInstance().findBookmarkById(record.contentId);
        if (row != null) {
            ShelfBookmarkStore.getInstance().updateBookmark(toRow(record, row));
        }
    }

    public void update(ReadingRecord record) {
        updateRecord(record);
    }

    /** 各列依表中的顺序: USER, CONTENT_ID, CONTENT_NAME, CONTENT_TYPE, BIG_LOGO, SMALL_LOGO, ... */
    private static ReadingRecord toRecord(SyncRow row) {
        ReadingRecord record = new ReadingRecord();
        record.user = row.getText1();
        record.contentId = row.getText2();
        record.contentName = row.getText3();
        record.contentType = row.getText4();
        record.bigLogo = row.getText5();
        record.smallLogo = row.getText6();
        record.bookmarkId = row.getText7();
        record.chapterId = row.getText8();
        record.chapterName = row.getText9();
        record.position = row.getVersion();
        record.updateOrder = row.getCreatedTime();
        record.addToBookshelf = row.getText10();
        record.isUpdate = row.getText11();
        record.readProgress = row.getText12();
        record.folderId = row.getText13();
        record.authorName = row.getText14();
        return record;
    }

    private static SyncRow toRow(ReadingRecord record, SyncRow row) {
        row.setText1(record.user);
        row.setText2(record.contentId);
        row.setText3(record.contentName);
        row.setText4(record.contentType);
        row.setText5(record.bigLogo);
        row.setText6(record.smallLogo);
        row.setText7(record.bookmarkId);
        row.setText8(record.chapterId);
        row.setText9(record.chapterName);
        row.setVersion(record.position);
        row.setCreatedTime(record.updateOrder);
        row.setText10(record.addToBookshelf);
        row.setText11(record.isUpdate);
        row.setText12(record.readProgress);
        row.setText13(record.folderId);
        row.setText14(record.authorName);
        return row;
    }
}
