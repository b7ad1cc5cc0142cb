package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

/**
 * The more view's comment button: closes the pop view, as ComicReader's tools listener does for
 * the comment button.
 */
final class CommentClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    CommentClickListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (reader.toolsBar != null) {
            reader.toolsBar.hidePopView();
        }
    }
}
