/*
 * Retry listener for a failed add-bookmark request. When the user confirms, it calls addBookmark
 * again with the manager's stored content id, chapter id, ignoreResult flag and channel id.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.ResendListener;

/**
 * 添加书签重试回调类。
 */
final class ShelfRetryCallback implements ResendListener {

    /**
     * 外围类引用。
     */
    final BookmarkManager owner;
    
    /**
     * 构造方法。
     * 
     * @param manager 书签管理器
     */
    ShelfRetryCallback(BookmarkManager manager) {
        this.owner = manager;
    }
    
    /**
     * 执行重试操作。
     * 
     * @param retry 是否用户选择了重试
     */
    @Override
    public final void resendRequest(boolean retry) {
        if (retry) {
            // The second argument (0) and the last (false) are fixed here, whatever the first call
            // passed.
            owner.addBookmark(owner.contentId, 0, owner.chapterId, owner.ignoreResult, owner.channelId, false);
        }
    }
}
