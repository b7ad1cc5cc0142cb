package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.widget.ReaderWidgetListener;

/**
 * The chapter list's page widget: "next page" fetches the next chapters, as scrolling to the end
 * of the list does; the list has no earlier page to go back to.
 */
final class ChapterWidgetListener implements ReaderWidgetListener {
    final ChapterListActivity activity;

    ChapterWidgetListener(ChapterListActivity owner) {
        this.activity = owner;
    }

    @Override
    public final void onNextPage() {
        activity.loadMoreListener.onLoadMore();
    }
}
