package com.obletec.bplusc.plugin;

import com.obletec.config.storage.ResourcePaths;

/**
 * The voice resources of the local speech engine, as the voice plug-ins 0406 and 0407 install
 * them.
 */
public final class TtsResourceConfig {

    public static final String maleVoiceRes = ResourcePaths.maleVoicePath;

    public static final String femaleVoiceRes = ResourcePaths.femaleVoicePath;

    private TtsResourceConfig() {
    }
}
