package com.zendarel.unionsdk.api;

/** The keys of the parameters the app hands to InitMonkeySdk.initParams. */
public final class KeyConstants {
    /** The key of the crash and operation reporting (amber) component. */
    public static final String AMBER_KEY = "amber_key";

    private KeyConstants() {
    }
}
