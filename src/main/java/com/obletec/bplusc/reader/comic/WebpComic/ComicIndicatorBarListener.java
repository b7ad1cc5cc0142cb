package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * 指示器回调接口实现类
 */
final class ComicIndicatorBarListener implements AbsScrollableIndicatorBar.IndicatorListener {
    final ComicReaderWebp reader;

    ComicIndicatorBarListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    /**
     * Passes false to updateMenuProgress. The secondary listener passes true for the same events.
     */
    @Override
    public final void onProgressChanged(int progress) {
        if (reader.readerMenu != null) {
            reader.updateMenuProgress(false);
        }
    }

    @Override
    public final void onRangeChanged(int index, int count) {
        if (reader.comicView != null) {
            // Positive indices are lowered by one before scrolling. For example, 3 scrolls to page
            // 2, and 0 stays 0.
            if (index > 0) {
                index--;
            }
            reader.comicView.scrollToPage(index);
        }
        if (reader.readerMenu != null) {
            reader.updateMenuProgress(false);
        }
        // 0 is View.VISIBLE. Menu views are rebuilt only while the chapter bar is on screen.
        if (reader.chapterMenuBar.getVisibility() == 0) {
            reader.readerMenu.initViews();
            reader.readerMenu.maxProgress.refresh();
        }
    }

    @Override
    public final void onButtonClicked(ReaderAction action) {
        switch (action) {
            case PREBUTTON:
                // switchingChapter is set before the menu hides and the chapter changes.
                reader.switchingChapter = true;
                reader.hideToolBar();
                ComicReaderWebp.openPreviousChapter(reader);
                PerformanceTracker.trackEvent(reader.context, "comic_reader_menu_previous_chapter");
                break;
            case NEXTBUTTON:
                reader.switchingChapter = true;
                reader.hideToolBar();
                PerformanceTracker.trackEvent(reader.context, "comic_reader_menu_next_chapter");
                // A missing player, or a next index of Integer.MAX_VALUE, means the player has no
                // next chapter. One is then requested, but only if canLoadChapter allows it.
                if (reader.comicPlayer == null || reader.comicPlayer.getCurrentPage().getNextChapterIndex() == Integer.MAX_VALUE) {
                    if (reader.canLoadChapter(reader.contentId)) {
                        ComicReaderWebp.requestNextChapter(reader);
                    }
                } else {
                    reader.openNextChapter();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onBarHidden() {
        // Hiding the bar turns auto-hide off, and a reset turns it back on and reschedules the
        // hide.
        reader.autoHideEnabled = false;
    }

    @Override
    public final void onResetRequested() {
        reader.autoHideEnabled = true;
        reader.scheduleMenuHide();
    }
}
