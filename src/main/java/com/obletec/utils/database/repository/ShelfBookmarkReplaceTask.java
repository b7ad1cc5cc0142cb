/*
 * Swaps the whole bookmark table for a new list, run by ShelfBookmarkStore.replaceBookmarks inside
 * runInTx. clearAllBookmarks empties the table first, so only the given rows remain. Each row is
 * then added with insertBookmark, whose plain insert rejects a key already used earlier in the
 * list.
 */
package com.obletec.utils.database.repository;

import com.obletec.utils.database.framework.entity.SyncRow;

import java.util.List;

/**
 * 
 * 替换书架 ShelfBookmarkReplaceTask
 *
 */
final class ShelfBookmarkReplaceTask implements Runnable {

    /**
     * 所属的ShelfBookmarkStore
     */
    private final ShelfBookmarkStore manager;
    
    /**
     * 要写入的书签列表
     */
    private final List bookmarks;
    
    /**
     * 替换书架
     * @param manager manager
     * @param bookmarks bookmarks
     */
    ShelfBookmarkReplaceTask(final ShelfBookmarkStore manager, final List<SyncRow> bookmarks) {
        this.manager = manager;
        this.bookmarks = bookmarks;
    }

    @Override
    public final void run() {
        
        // 删除行
        this.manager.clearAllBookmarks();
        
        // 循环
        for (SyncRow item : (List<SyncRow>) this.bookmarks) {
            
            // 插入
            this.manager.insertBookmark(item);
            
        }
        
    }

}
