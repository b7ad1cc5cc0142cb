/*
 * Handles the portrait indicator bar. Dragging or moving its range scrolls the comic player and
 * repositions the chapter popup. Its previous and next buttons hide the menu and switch chapters.
 * Its hide and reset events turn the menu's auto-hide off and on through the shared
 * `reader.autoHideEnabled` flag.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;

/**
 * Mirrors ComicIndicatorBarListener, but shows the popup over the portrait bar and records no
 * analytics events.
 */
final class ComicIndicatorBarSecondaryListener implements AbsScrollableIndicatorBar.IndicatorListener {
    final ComicReaderWebp reader;

    ComicIndicatorBarSecondaryListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    /**
     * Fires on each progress change while the tool bar exists. Nothing is scrolled here, only the
     * popup is moved.
     */
    @Override
    public final void onProgressChanged(int progress) {
        if (reader.toolsBar != null) {
            reader.updatePopupPosition(true);
        }
    }

    @Override
    public final void onRangeChanged(int index, int count) {
        // The bar's index is moved down by one before scrolling, and 0 stays 0. A bar index of 5
        // scrolls to page 4, and bar indexes 0 and 1 both scroll to page 0.
        if (reader.comicPlayer != null) {
            if (index > 0) {
                index--;
            }
            reader.comicPlayer.scrollToPage(index);
        }
        if (reader.toolsBar != null) {
            reader.updatePopupPosition(true);
        }
        // The bar's popup is refreshed only while the bottom bar is visible (0 is View.VISIBLE).
        if (reader.toolsBar != null && reader.toolsBar.bottomBar != null
                && reader.toolsBar.bottomBar.getVisibility() == View.VISIBLE && reader.bottomIndicatorBar != null) {
            reader.bottomIndicatorBar.initViews();
            reader.bottomIndicatorBar.refreshProgress();
        }
    }

    @Override
    public final void onButtonClicked(ReaderAction action) {
        switch (action) {
            case PREBUTTON:
                // `chapterSwitched` is set before the menu hides, so code reacting to the hide
                // already sees a chapter switch in progress.
                reader.chapterSwitched = true;
                reader.hideToolBar();
                ComicReaderWebp.openPreviousChapter(reader);
                return;
            case NEXTBUTTON:
                reader.chapterSwitched = true;
                reader.hideToolBar();
                // A tail marker at Integer.MAX_VALUE, or no current chapter, means there is no next
                // chapter to open locally.
                if (reader.comicBook == null || reader.comicBook.getTail() == null
                        || reader.comicBook.getTail().getVolumeNumber() == Integer.MAX_VALUE) {
                    // When `canLoadChapter` refuses the content, the click has only hidden the
                    // menu and marked the switch, and no chapter opens.
                    if (reader.canLoadChapter(reader.contentId)) {
                        ComicReaderWebp.requestNextChapter(reader);
                        return;
                    }
                    return;
                } else {
                    reader.openNextChapter();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Stops the menu from hiding itself while the bar is hidden.
     */
    @Override
    public final void onBarHidden() {
        reader.autoHideEnabled = false;
    }

    @Override
    public final void onResetRequested() {
        // The flag must be true before `scheduleMenuHide` runs, so the new hide timer is allowed
        // to act.
        reader.autoHideEnabled = true;
        reader.scheduleMenuHide();
    }
}
