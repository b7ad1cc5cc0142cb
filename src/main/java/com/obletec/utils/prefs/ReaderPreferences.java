package com.obletec.utils.prefs;

/** The reader and app settings (com.obletec.utils.settings.ReaderSettings) under the name some callers use. */
public final class ReaderPreferences extends com.obletec.utils.settings.ReaderSettings {

    private ReaderPreferences() {
    }
}
