package com.obletec.bplusc.prefs;

import com.obletec.bplusc.settings.ReaderPreferences;

/**
 * The app's saved settings (ReaderPreferences) under the name these callers use.
 */
public class ListenBookUtil extends ReaderPreferences {
}
