package com.obletec.utils.preference;

import com.obletec.utils.settings.ReaderSettings;

/** The reader and app settings (com.obletec.utils.settings.ReaderSettings) under the name some callers use. */
public final class PreferenceStore extends com.obletec.utils.settings.ReaderSettings {

    private PreferenceStore() {
    }
}
