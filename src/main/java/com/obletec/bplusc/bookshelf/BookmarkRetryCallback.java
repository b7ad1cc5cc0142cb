/*
 * After the user accepts the retry dialog for a failed single deletion, repeats deleteBookmark on
 * the BookmarkManager reached through the delete callback, with that manager's callback and
 * contentId.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.utils.ResendListener;

/**
 * 删除书签重试回调类。
 */
final class BookmarkRetryCallback implements ResendListener {

    /**
     * 外围类引用。
     */
    final BookmarkDeleteCallback owner;
    
    /**
     * 构造方法。
     * 
     * @param callback 删除回调
     */
    BookmarkRetryCallback(BookmarkDeleteCallback callback) {
        this.owner = callback;
    }
    
    /**
     * 请求重试。
     * 
     * @param doRetry 是否用户选择了重试
     */
    @Override
    public final void resendRequest(boolean doRetry) {
        if (doRetry) {
            // The manager's contentId is read when the retry runs, not when the failure arrived.
            owner.owner.deleteBookmark(owner.owner.callback, owner.owner.contentId);
        }
    }
}
