/*
 * Routes chapter-list fetch results and messages to ChapterListActivity, keyed by an integer type.
 * Both methods end by calling onChapterListResult on the activity, except a type 5 fetch with no
 * response. Types 7 and 5 add refresh and loading handling, and every progress call is guarded
 * against a missing chapterListPage.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.common.reader.ReaderController;
import com.obletec.reader.ui.chapterlist.ChapterDataListener;
import com.obletec.reader.ui.chapterlist.ChapterListController;
import com.obletec.utils.model.ResponseInfo;

final class ChapterListCallback implements ChapterDataListener {
    final ChapterListActivity activity;

    ChapterListCallback(ChapterListActivity owner) {
        this.activity = owner;
    }

    @Override
    public final void onChapterFetched(final String chapterId, final ResponseInfo response, final int type) {
        // Any type other than 5 and 7 reports the response with result code "0" and sets progress
        // to -1.
        switch (type) {
        default:
            activity.onChapterListResult("0", response, true);
            if (activity.chapterListPage != null) {
                activity.chapterListPage.setProgress(-1);
            }
            break;
        // Type 7 also refreshes the page and finishes the swipe-refresh gesture once the data has
        // been reported.
        case 7:
            activity.onChapterListResult("0", response, true);
            if (activity.chapterListPage != null) {
                activity.chapterListPage.setProgress(-1);
                activity.chapterListPage.refresh();
            }
            if (activity.swipeRefreshLayout != null) {
                activity.swipeRefreshLayout.finishRefresh();
            }
            break;
        // Type 5 with a response reports the presenter's current chapter instead of the received
        // one. With no response, nothing is reported; progress becomes -1 if the presenter has
        // stopped loading and 3 while it is still loading.
        case 5:
            if (response != null) {
                ChapterListController cctrl = activity.presenter;
                ResponseInfo response2 = cctrl.getCurrentChapter();
                activity.onChapterListResult("0", response2, true);
                if (activity.chapterListPage != null) {
                    activity.chapterListPage.setProgress(-1);
                }
            } else if (!activity.presenter.isLoading()) {
                if (activity.chapterListPage != null) {
                    activity.chapterListPage.setProgress(-1);
                }
            } else if (activity.chapterListPage != null) {
                activity.chapterListPage.setProgress(3);
            }
            break;
        }
    }

    @Override
    public final void onChapterMessage(final String contentId, final String chapterId, final int type) {
        // hasMore stays true except for type 5 while the presenter is not loading. Every type
        // reports the chapter id with a null response.
        boolean hasMore = true;
        switch (type) {
        default:
            break;
        case 7:
            if (activity.chapterListPage != null) {
                activity.chapterListPage.setProgress(-1);
            }
            if (activity.swipeRefreshLayout != null) {
                activity.swipeRefreshLayout.finishRefresh();
            }
            break;
        case 5:
            if (activity.chapterListPage != null) {
                activity.chapterListPage.setProgress(-1);
                ReaderController controller = activity.chapterListPage;
            }
            if (activity.presenter.isLoading()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            break;
        }
        activity.onChapterListResult(chapterId, null, hasMore);
    }
}
