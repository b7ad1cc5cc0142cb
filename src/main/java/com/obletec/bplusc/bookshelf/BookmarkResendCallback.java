/*
 * Resends a batch bookmark deletion after the user confirms the error dialog that
 * BookmarkDeleteCallback shows for status "7071". It builds a new BatchDeleteBookmarkPresenter
 * with request type 97 and the manager's callback field, and sends it the stored id list. If the
 * user declines, nothing is sent or reported.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;

import com.obletec.common.presenter.BatchDeleteBookmarkPresenter;
import com.obletec.utils.ResendListener;
import com.obletec.utils.analytics.UserBehaviorEvents;

import java.util.ArrayList;

/**
 * 批量删除书签重发回调类。
 */
final class BookmarkResendCallback implements ResendListener {

    /**
     * 外围类引用。
     */
    final BookmarkDeleteCallback outer;
    
    /**
     * 书签ID列表。
     */
    final ArrayList bookmarkIds;
    
    /**
     * 构造方法。
     * 
     * @param callback 删除回调
     * @param ids 待重发的书签ID列表
     */
    BookmarkResendCallback(BookmarkDeleteCallback callback, ArrayList ids) {
        this.outer = callback;
        this.bookmarkIds = ids;
    }
    
    /**
     * 重发请求。
     * 
     * @param confirm 是否用户选择了重发
     */
    @Override
    public final void resendRequest(boolean confirm) {
        // 只有用户确认时才重发
        if (confirm) {
            // Type 97 is the batch case that BookmarkDeleteCallback's switch handles.
            BatchDeleteBookmarkPresenter presenter = new BatchDeleteBookmarkPresenter(97,
                    outer.owner.callback, null);

            // 设置删除参数
            Bundle bundle = new Bundle();
            // "bookmarkIds" is the same key BookmarkDeleteCallback reads from extra for type 97.
            bundle.putStringArrayList("bookmarkIds", bookmarkIds);
            presenter.sendRequest(bundle);

            // 埋点事件
            if (bookmarkIds != null && bookmarkIds.size() != 0) {
                // Reported only for a non-empty list, with the count sent as text; three ids give
                // "3".
                UserBehaviorEvents.reportCollect("", "", String.valueOf(bookmarkIds.size()), "03", null);
            }
        }
    }
}
