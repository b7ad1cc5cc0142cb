package com.obletec.bplusc.reader.comic;

import android.view.View;

/**
 * Opens the chapter list drawer from the menu; the menu bars are hidden first.
 */
final class CatalogClickListener implements View.OnClickListener {
    final ComicReader reader;

    CatalogClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        reader.hideToolsBar();
        if (reader.drawerLayout != null && reader.chapterMainLayout != null) {
            reader.drawerLayout.openDrawer(reader.chapterMainLayout);
        }
    }
}
