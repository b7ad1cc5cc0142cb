package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * "Add to bookshelf" in the prompt shown on leaving a comic that is not on the shelf: the reading
 * progress is saved (which writes the shelf record) and the reader leaves once it is written.
 */
final class AddToShelfListener implements CommonReaderDialog.DialogClickListener {
    final ComicReaderWebp reader;

    AddToShelfListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(CommonReaderDialog dlg) {
        reader.isZoomed = true;
        ComicReaderWebp.refreshContent(reader);
        dlg.dismiss();
    }
}
