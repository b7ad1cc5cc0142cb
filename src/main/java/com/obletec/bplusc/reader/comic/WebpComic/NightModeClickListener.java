package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.utils.settings.ReaderSettings;

/**
 * Switches the reader between day and night mode and keeps the choice in the settings.
 */
final class NightModeClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    NightModeClickListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View v) {
        reader.isDayMode = !reader.isDayMode;
        reader.isNightMode = !reader.isDayMode;
        ReaderSettings.setDayMode(reader.isDayMode);
    }
}
