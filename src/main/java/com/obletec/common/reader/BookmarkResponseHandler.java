/*
 * Receives bookmark-page responses for a BookmarkLoader and drives its paging by writing the
 * loader's package-private fields directly.
 */
package com.obletec.common.reader;

import android.os.Bundle;

import com.obletec.common.model.bookshelf.GetUserBookmarkRsp;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;

final class BookmarkResponseHandler extends RequestCallback {
    BookmarkResponseHandler(final BookmarkLoader loader) {
        owner = loader;
    }

    private final BookmarkLoader owner;

    @Override
    public final void onSuccess(int requestType, final String resultCode, final Object resultObject, final Bundle cacheParam) {
        try {
            // Only a result code of "0" with a response object counts as a page. Anything else
            // ends loading and reports what was gathered so far, which is null if no page has
            // arrived yet.
            if(resultCode != null && resultCode.equals("0") && resultObject != null) {
                if(owner.bookmarkIds == null) {
                    owner.bookmarkIds = new ArrayList<String>();
                }
                owner.bookmarkIds.addAll(owner.parseContentIds((GetUserBookmarkRsp) resultObject));
                owner.loadedCount = owner.bookmarkIds.size();

                // Keep requesting the remaining pages until all bookmarks are loaded
                if (owner.loadedCount < owner.totalCount) {
                    // Asks for everything still missing in one request. With a total of 75 after
                    // 30 are loaded, this requests start 30, count 45.
                    owner.requestBookmarks(owner.loadedCount, owner.totalCount - owner.loadedCount);
                } else {
                    if (owner.listener != null) {
                        owner.listener.onBookmarksLoaded(owner.bookmarkIds);
                    }
                }
            } else {
                if (owner.listener != null) {
                    owner.listener.onBookmarksLoaded(owner.bookmarkIds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
