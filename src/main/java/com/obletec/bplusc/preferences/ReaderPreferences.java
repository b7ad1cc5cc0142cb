package com.obletec.bplusc.preferences;

/**
 * The app's saved settings (ReaderPreferences) under the name these callers use.
 */
public class ReaderPreferences extends com.obletec.bplusc.settings.ReaderPreferences {
}
