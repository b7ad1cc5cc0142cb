package com.obletec.reader;

import com.obletec.reader.ui.ReaderThemeSettingView;

/** Takes the theme chosen in the theme panel for the reader. */
final class ReaderThemeListener implements ReaderThemeSettingView.Listener {
    final BookReader reader;

    ReaderThemeListener(BookReader reader) {
        this.reader = reader;
    }
}
