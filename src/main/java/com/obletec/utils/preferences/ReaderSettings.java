package com.obletec.utils.preferences;

/** The reader and app settings (com.obletec.utils.settings.ReaderSettings) under the name some callers use. */
public final class ReaderSettings extends com.obletec.utils.settings.ReaderSettings {

    private ReaderSettings() {
    }
}
