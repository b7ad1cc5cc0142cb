package com.obletec.bplusc.preferences;

import com.obletec.bplusc.settings.ReaderPreferences;

/**
 * The app's saved settings (ReaderPreferences) under the name these callers use.
 */
public class FeatureConfig extends ReaderPreferences {
}
