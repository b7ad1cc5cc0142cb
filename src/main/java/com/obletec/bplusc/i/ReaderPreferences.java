package com.obletec.bplusc.i;

/**
 * The app's saved settings (ReaderPreferences) under the name these callers use.
 */
public class ReaderPreferences extends com.obletec.bplusc.settings.ReaderPreferences {
}
