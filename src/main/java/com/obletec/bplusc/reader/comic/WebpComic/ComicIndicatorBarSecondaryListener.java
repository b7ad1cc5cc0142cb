package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;

/**
 * Mirrors ComicIndicatorBarListener, but passes true to updateMenuProgress and records no
 * analytics events.
 */
final class ComicIndicatorBarSecondaryListener implements AbsScrollableIndicatorBar.IndicatorListener {
    final ComicReaderWebp reader;

    ComicIndicatorBarSecondaryListener(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void onProgressChanged(int progress) {
        if (reader.readerMenu != null) {
            reader.updateMenuProgress(true);
        }
    }

    @Override
    public final void onRangeChanged(int index, int count) {
        if (reader.comicView != null) {
            // Positive indices are lowered by one, so 3 scrolls to page 2 and 0 stays 0.
            if (index > 0) {
                index--;
            }
            reader.comicView.scrollToPage(index);
        }
        if (reader.readerMenu != null) {
            reader.updateMenuProgress(true);
        }
        // The menu is refreshed only while the chapter bar is visible (0 is View.VISIBLE).
        if (reader.chapterMenuBar.getVisibility() == 0) {
            reader.readerMenu.initViews();
            reader.readerMenu.maxProgress.refresh();
        }
    }

    @Override
    public final void onButtonClicked(ReaderAction action) {
        switch (action) {
            case PREBUTTON:
                reader.switchingChapter = true;
                reader.hideToolBar();
                ComicReaderWebp.openPreviousChapter(reader);
                return;
            case NEXTBUTTON:
                reader.switchingChapter = true;
                reader.hideToolBar();
                // Integer.MAX_VALUE, or a null player, means there is no next chapter to open
                // locally.
                if (reader.comicPlayer == null || reader.comicPlayer.getCurrentPage().getNextChapterIndex() == Integer.MAX_VALUE) {
                    if (reader.canLoadChapter(reader.contentId)) {
                        ComicReaderWebp.requestNextChapter(reader);
                        return;
                    }
                    // If canLoadChapter refuses, the menu has already been hidden and nothing more
                    // happens.
                    return;
                } else {
                    reader.openNextChapter();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onBarHidden() {
        reader.autoHideEnabled = false;
    }

    @Override
    public final void onResetRequested() {
        reader.autoHideEnabled = true;
        reader.scheduleMenuHide();
    }
}
