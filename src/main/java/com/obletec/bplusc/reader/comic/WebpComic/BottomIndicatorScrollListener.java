package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.bplusc.reader.widget.AbsScrollableIndicatorBar;
import com.obletec.config.action.ReaderAction;

/**
 * The portrait (bottom) page bar: a moved bar opens that page (the bar counts from 1), and
 * its buttons open the previous or next chapter, as ComicReader's chapter bar does.
 */
final class BottomIndicatorScrollListener implements AbsScrollableIndicatorBar.IndicatorListener {
    final ComicReaderWebp reader;

    BottomIndicatorScrollListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onRangeChanged(int min, int max) {
        reader.updatePageSeek(min - 1);
        if (reader.toolsBar != null && reader.toolsBar.getVisibility() == View.VISIBLE) {
            reader.resetAutoHide();
        }
    }

    @Override
    public final void onProgressChanged(int progress) {
    }

    @Override
    public final void onBarHidden() {
    }

    @Override
    public final void onButtonClicked(ReaderAction action) {
        switch (action) {
            case PREBUTTON:
                ComicReaderWebp.openPreviousChapter(reader);
                break;
            case NEXTBUTTON:
                reader.openNextChapter();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResetRequested() {
        reader.resetAutoHide();
    }
}
