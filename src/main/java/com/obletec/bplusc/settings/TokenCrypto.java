package com.obletec.bplusc.settings;

/**
 * The app's saved settings (ReaderPreferences) under the name these callers use.
 */
public class TokenCrypto extends ReaderPreferences {
}
