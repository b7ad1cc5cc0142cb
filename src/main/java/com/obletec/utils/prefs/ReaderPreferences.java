package com.obletec.utils.prefs;

import com.obletec.utils.settings.ReaderSettings;

/** The reader and app settings (com.obletec.utils.settings.ReaderSettings) under the name some callers use. */
public final class ReaderPreferences extends com.obletec.utils.settings.ReaderSettings {

    private ReaderPreferences() {
    }
}
