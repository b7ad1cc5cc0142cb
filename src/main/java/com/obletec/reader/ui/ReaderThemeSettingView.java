package com.obletec.reader.ui;

/** The reader's theme setting panel. */
public class ReaderThemeSettingView {

    /** Told when a theme is chosen. */
    public interface Listener {
    }
}
