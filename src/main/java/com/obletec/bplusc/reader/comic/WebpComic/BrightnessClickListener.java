package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.utils.settings.ReaderSettings;

/**
 * The more menu's light button: opens the brightness panel at the kept brightness and applies it
 * to the window, as ComicReader's light button does.
 */
final class BrightnessClickListener implements View.OnClickListener {
    final ComicReaderWebp reader;

    BrightnessClickListener(ComicReaderWebp reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        reader.initBrightnessBar();
        int brightness = ReaderSettings.getBrightness();
        reader.brightnessDialog.setBrightness(brightness);
        reader.brightnessDialog.show();
        if (reader.indicatorListener != null) {
            reader.indicatorListener.onProgressChanged(brightness);
        }
        if (reader.toolsBar != null) {
            reader.toolsBar.hidePopView();
            if (reader.toolsBar.statusBar != null) {
                reader.toolsBar.statusBar.setVisibility(View.GONE);
            }
        }
    }
}
