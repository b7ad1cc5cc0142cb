package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * The chapter-end dialog's "read again" button: the chapter starts again from its first page, and
 * auto play resumes when it is switched on (as ComicReader's continue-reading button).
 */
final class ChapterEndReadAgainListener implements CommonReaderDialog.DialogClickListener {
    final ComicReaderWebp reader;

    ChapterEndReadAgainListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        reader.currentPageIndex = 0;
        if (reader.comicPlayer != null) {
            reader.comicPlayer.scrollToPage(0);
            if (reader.displayView != null && reader.displayView.toggled) {
                reader.startAutoPlay();
            }
        }
        dialog.dismiss();
    }
}
