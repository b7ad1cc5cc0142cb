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
        switch (type) {
        default:
            ChapterListActivity.handleChapterResult(activity, "0", response, true);
            if (activity.readerController != null) {
                activity.readerController.setProgress(-1);
            }
            break;
        case 7:
            ChapterListActivity.handleChapterResult(activity, "0", response, true);
            if (activity.readerController != null) {
                activity.readerController.setProgress(-1);
                activity.readerController.refresh();
            }
            activity.reloadData();
            break;
        case 5:
            if (response != null) {
                ChapterListController cctrl = activity.chapterController;
                ResponseInfo response2 = cctrl.getCurrentChapter();
                ChapterListActivity.handleChapterResult(activity, "0", response2, true);
                if (activity.readerController != null) {
                    activity.readerController.setProgress(-1);
                }
            } else if (!activity.chapterController.isLoading()) {
                if (activity.readerController != null) {
                    activity.readerController.setProgress(-1);
                }
            } else if (activity.readerController != null) {
                activity.readerController.setProgress(3);
            }
            break;
        }
    }

    @Override
    public final void onChapterMessage(final String contentId, final String chapterId, final int type) {
        boolean hasMore = true;
        switch (type) {
        default:
            break;
        case 7:
            if (activity.readerController != null) {
                activity.readerController.setProgress(-1);
            }
            activity.reloadData();
            break;
        case 5:
            if (activity.readerController != null) {
                activity.readerController.setProgress(-1);
                ReaderController controller = activity.readerController;
            }
            if (activity.chapterController.isLoading()) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            break;
        }
        ChapterListActivity.handleChapterResult(activity, chapterId, null, hasMore);
    }
}
