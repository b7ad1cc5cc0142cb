/*
 * Stand-in for the dynamic-dex loader's configuration (com.gartatra.AppConfig) of a map SDK, which
 * is not in the sources: the key that names the host's dex file.
 */
package com.gartatra;

public class AppConfig {
    /** Names the dex file (FileHelper.getDexName) and marks its odex record. */
    public final String key;

    public AppConfig(String key) {
        this.key = key;
    }
}
