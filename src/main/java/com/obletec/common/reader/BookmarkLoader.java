/*
 * Loads a user's bookmarked content IDs page by page and hands the whole list to a
 * BookmarkListener. The constructor asks for the first 30 records. BookmarkResponseHandler shares
 * this object's package-private fields: it adds each page's IDs from parseContentIds, updates
 * loadedCount, and calls requestBookmarks again until totalCount is reached.
 */
package com.obletec.common.reader;

import android.content.Context;
import android.os.Bundle;

import com.obletec.common.model.bookshelf.ContentInfo;
import com.obletec.common.model.bookshelf.GetUserBookmarkRsp;
import com.obletec.common.presenter.GetUserBookmarkPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.ArrayList;
import java.util.List;

public final class BookmarkLoader {

    /**
     * Field initializers run before this body, so responseHandler already exists when the first
     * request is built.
     */
    public BookmarkLoader(Context context, BookmarkListener listener) {
        this.context = context;
        this.listener = listener;
        loadedCount = 0;
        requestBookmarks(0, 30);
    }

    final BookmarkListener listener;

    private Context context;

    /**
     * Record count reported by the server. If the response's count is missing or not numeric, it
     * keeps its previous value, which starts at 0.
     */
    int totalCount = 0;
    int loadedCount = 0;
    List<String> bookmarkIds;

    private GetUserBookmarkPresenter bookmarkPresenter;

    private RequestCallback responseHandler = new BookmarkResponseHandler(this);

    /**
     * A new presenter is created for every page, so bookmarkPresenter only refers to the latest
     * request.
     */
    final void requestBookmarks(final int start, final int count) {
        final Bundle params = new Bundle();
        bookmarkPresenter = new GetUserBookmarkPresenter(92, responseHandler,
                GetUserBookmarkRsp.class);
        params.putInt("start", start);
        params.putInt("count", count);
        params.putInt("markType", 3);
        bookmarkPresenter.sendRequest(params);
    }

    final List<String> parseContentIds(final GetUserBookmarkRsp bookmarkRsp) {

        List<String> bookmarkArray = new ArrayList<String>();

        // A null response gives null rather than an empty list, and null ContentInfo entries are
        // skipped.
        if (bookmarkRsp == null) {
            bookmarkArray = null;
        } else {
            try {
                totalCount = Integer.parseInt(bookmarkRsp.getTotalRecordCount());
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<ContentInfo> bookmarkList = bookmarkRsp.getContentInfoList();

            if (bookmarkList != null) {
                for (int i = 0; i < bookmarkList.size(); i++) {

                    final ContentInfo data = bookmarkList.get(i);

                    if (data != null) {
                        bookmarkArray.add(data.getContentID());
                    }

                }
            }
        }

        return bookmarkArray;
    }

    public static interface BookmarkListener {
        void onBookmarksLoaded(List<String> arrayLists);
    }
}
