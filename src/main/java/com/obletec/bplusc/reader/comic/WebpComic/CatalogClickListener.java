package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

/**
 * The catalog button: hides the tool bars and opens the chapter drawer.
 */
final class CatalogClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    CatalogClickListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        reader.hideToolBar();
        if (reader.drawerLayout != null && reader.contentFrame != null) {
            reader.drawerLayout.openDrawer(reader.contentFrame);
        }
    }
}
