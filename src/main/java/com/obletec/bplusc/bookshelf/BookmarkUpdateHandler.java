/*
 * Receives reader bookmark messages for the bookshelf view, stopping its refresh on every message
 * and passing a non-empty result string on for message code 37.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 阅读器书签更新回调
 */
final class BookmarkUpdateHandler extends Handler {
    final MainCenterBookShelfView view;

    BookmarkUpdateHandler(MainCenterBookShelfView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Runs before the switch, so any message code, even an ignored one, cancels the refresh.
        view.cancelRefresh();

        switch (msg.what) {
            case 37:
                Bundle bookmarkBundle = msg.getData();
                if (bookmarkBundle != null) {
                    String bookmarkResult = bookmarkBundle.getString("bookmark_update_result");
                    if (bookmarkResult != null && !bookmarkResult.isEmpty()) {
                        view.handleBookmarkUpdate(bookmarkResult);
                    }
                }
                break;

            default:
                break;
        }
    }
}
