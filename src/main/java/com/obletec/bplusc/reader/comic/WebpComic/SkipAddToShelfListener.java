package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * "No" in the add-to-bookshelf prompt: the reader leaves as it does when no prompt is shown.
 */
final class SkipAddToShelfListener implements CommonReaderDialog.DialogClickListener {
    final ComicReaderWebp reader;

    SkipAddToShelfListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(CommonReaderDialog dlg) {
        reader.sendOrderBroadcast();
        dlg.dismiss();
    }
}
