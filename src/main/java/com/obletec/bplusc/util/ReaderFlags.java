package com.obletec.bplusc.util;

/**
 * State that the settings screens hand to the readers.
 */
public final class ReaderFlags {

    private ReaderFlags() {
    }

    /** Set when the settings were restored to their defaults: the reader reloads its layout. */
    public static boolean settingsReset = false;
}
