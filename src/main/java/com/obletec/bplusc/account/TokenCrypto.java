package com.obletec.bplusc.account;

import com.obletec.bplusc.settings.ReaderPreferences;

/**
 * The app's saved settings (ReaderPreferences) under the name these callers use.
 */
public class TokenCrypto extends ReaderPreferences {
}
