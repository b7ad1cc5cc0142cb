package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

/**
 * Closes the settings popup.
 */
final class PopupClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    PopupClickListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (reader.popupMenu != null && reader.popupMenu.isShowing()) {
            reader.popupMenu.dismiss();
        }
    }
}
