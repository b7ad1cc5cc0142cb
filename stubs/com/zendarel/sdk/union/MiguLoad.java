/*
 * Stand-in for the union SDK's payload loader (com.zendarel.sdk.union.MiguLoad), which the first
 * commit lacks: it opens the SDK's encrypted payloads (MiguShell, MiguAmber, MiguUpdate) with the
 * SDK's native library. Neither the payloads nor the library are here: every load fails.
 */
package com.zendarel.sdk.union;

import android.content.Context;

import java.io.IOException;

/** Loads one payload of the union SDK. */
public final class MiguLoad {
    private MiguLoad() {
    }

    public static void load(Context context, String payloadPath) throws IOException {
        throw new IOException("the union SDK payload " + payloadPath + " cannot be loaded here");
    }
}
