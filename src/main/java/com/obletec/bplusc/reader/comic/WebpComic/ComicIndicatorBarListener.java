package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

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
     * Shows the chapter popup over the landscape bar (updatePopupPosition(false)); the secondary
     * listener shows it over the portrait bar (true) for the same events.
     */
    @Override
    public final void onProgressChanged(int progress) {
        if (reader.toolsBar != null) {
            reader.updatePopupPosition(false);
        }
    }

    @Override
    public final void onRangeChanged(int index, int count) {
        if (reader.comicPlayer != null) {
            // Positive indices are lowered by one before scrolling. For example, 3 scrolls to page
            // 2, and 0 stays 0.
            if (index > 0) {
                index--;
            }
            reader.comicPlayer.scrollToPage(index);
        }
        if (reader.toolsBar != null) {
            reader.updatePopupPosition(false);
        }
        // 0 is View.VISIBLE. The bar's popup is rebuilt only while the bottom bar is on screen.
        if (reader.toolsBar != null && reader.toolsBar.bottomBar != null
                && reader.toolsBar.bottomBar.getVisibility() == View.VISIBLE && reader.leftIndicator != null) {
            reader.leftIndicator.initViews();
            reader.leftIndicator.refreshProgress();
        }
    }

    @Override
    public final void onButtonClicked(ReaderAction action) {
        switch (action) {
            case PREBUTTON:
                // chapterSwitched is set before the menu hides and the chapter changes.
                reader.chapterSwitched = true;
                reader.hideToolBar();
                ComicReaderWebp.openPreviousChapter(reader);
                PerformanceTracker.trackEvent(reader.context, "comic_reader_menu_previous_chapter");
                break;
            case NEXTBUTTON:
                reader.chapterSwitched = true;
                reader.hideToolBar();
                PerformanceTracker.trackEvent(reader.context, "comic_reader_menu_next_chapter");
                // No current chapter, or a tail marker at Integer.MAX_VALUE, means the player holds no
                // next chapter. One is then requested, but only if canLoadChapter allows it.
                if (reader.comicBook == null || reader.comicBook.getTail() == null
                        || reader.comicBook.getTail().getVolumeNumber() == Integer.MAX_VALUE) {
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
