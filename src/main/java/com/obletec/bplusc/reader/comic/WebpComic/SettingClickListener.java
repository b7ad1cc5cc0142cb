package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

/**
 * The setting button: the side popup in landscape, else the options dialog in the current hand
 * mode (as ComicReader's SETTING).
 */
final class SettingClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    SettingClickListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        if (reader.isLandscape) {
            ComicReaderWebp.showSettingPopup(reader);
        } else if (reader.optionsDialog != null) {
            reader.optionsDialog.setHandMode(reader.readMode);
            reader.optionsDialog.show();
        }
        if (reader.toolsBar != null) {
            reader.toolsBar.hidePopView();
        }
    }
}
