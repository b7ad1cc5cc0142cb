package com.obletec.utils.db;

import com.obletec.utils.daoframework.ListenBookmark;
import com.obletec.utils.database.framework.entity.SyncRow;
import com.obletec.utils.database.repository.ShelfBookmarkStore;

/**
 * 听书书签, 存在书架书签表 ("shelfbookmark") 中, 每本书一行: 用户、书、封面、章节、章内位置 (POSITION)、
 * 更新时间 (UPDATE_ORDER)、进度 (READ_PROGRESS) 和作者.
 */
public final class ListenBookmarkManager {

    private static ListenBookmarkManager instance;

    private ListenBookmarkManager() {
    }

    public static synchronized ListenBookmarkManager getInstance() {
        if (instance == null) {
            instance = new ListenBookmarkManager();
        }
        return instance;
    }

    /** 书的听书书签, 没有时为 null. */
    public ListenBookmark query(String contentId) {
        SyncRow row = ShelfBookmarkStore.getInstance().findBookmarkById(contentId);
        if (row == null) {
            return null;
        }
        ListenBookmark bookmark = new ListenBookmark();
        bookmark.setUserId(row.getText1());
        bookmark.setContentId(row.getText2());
        bookmark.setBookName(row.getText3());
        bookmark.setContentType(row.getText4());
        bookmark.setBigLogoUrl(row.getText5());
        bookmark.setChapterId(row.getText8());
        bookmark.setChapterName(row.getText9());
        bookmark.setOffset(row.getVersion());
        bookmark.setUpdateTime(row.getCreatedTime());
        bookmark.setProgress(row.getText12());
        bookmark.setAuthorName(row.getText14());
        return bookmark;
    }

    public boolean contains(String contentId) {
        return ShelfBookmarkStore.getInstance().findBookmarkById(contentId) != null;
    }

    public void insert(ListenBookmark bookmark) {
        ShelfBookmarkStore.getInstance().insertBookmark(toRow(bookmark, new SyncRow()));
    }

    /** 改写书已有的一行 (没有时不写). */
    public void update(ListenBookmark bookmark) {
        SyncRow row = ShelfBookmarkStore.getInstance().findBookmarkById(bookmark.getContentId());
        if (row != null) {
            ShelfBookmarkStore.getInstance().updateBookmark(toRow(bookmark, row));
        }
    }

    private static SyncRow toRow(ListenBookmark bookmark, SyncRow row) {
        row.setText1(bookmark.getUserId());
        row.setText2(bookmark.getContentId());
        row.setText3(bookmark.getBookName());
        row.setText4(bookmark.getContentType());
        row.setText5(bookmark.getBigLogoUrl());
        row.setText8(bookmark.getChapterId());
        row.setText9(bookmark.getChapterName());
        row.setVersion(bookmark.getOffset());
        row.setCreatedTime(bookmark.getUpdateTime());
        row.setText12(bookmark.getProgress());
        row.setText14(bookmark.getAuthorName());
        return row;
    }
}
