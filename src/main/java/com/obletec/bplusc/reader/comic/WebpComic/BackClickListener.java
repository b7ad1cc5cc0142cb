package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

/**
 * The tool bar's back button: closes the pop view and leaves the reader as the back key does.
 */
final class BackClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    BackClickListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (reader.toolsBar != null) {
            reader.toolsBar.hidePopView();
        }
        reader.showBackDialogOrExit();
    }
}
