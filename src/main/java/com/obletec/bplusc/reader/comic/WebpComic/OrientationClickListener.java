package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Turns the reader between portrait and landscape (as ComicReader's ORIENTATIONBUTTON).
 */
final class OrientationClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    OrientationClickListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (reader.toolsBar != null) {
            reader.toolsBar.hidePopView();
        }
        reader.isLandscape = !reader.isLandscape;
        reader.setRequestedOrientation(reader.isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (reader.toolsBar != null) {
            reader.toolsBar.bottomBar.updateOrientation(reader.isLandscape);
        }
    }
}
