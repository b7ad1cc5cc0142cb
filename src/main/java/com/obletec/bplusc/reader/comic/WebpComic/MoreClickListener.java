package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.config.action.ReaderAction;

/**
 * The tool bar's more button: shows the more view above the bottom bar while the tool bar is
 * shown (as ComicReader's MOREBUTTON).
 */
final class MoreClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    MoreClickListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (reader.toolsBar != null && reader.moreView != null
                && reader.toolsBar.getVisibility() == View.VISIBLE) {
            reader.toolsBar.showPopView(reader.moreView, ReaderAction.MOREBUTTON);
        }
    }
}
