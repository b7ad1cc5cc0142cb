package com.obletec.bplusc.util;

import com.obletec.bplusc.settings.ReaderPreferences;

/**
 * The app's saved settings (ReaderPreferences) under the name these callers use.
 */
public class MiguUpgradeSettings extends ReaderPreferences {
}
