package com.cmcc.migusso.sdk.auth;

import android.content.Context;

import app.pay.internal.MiguAuthClient;

/**
 * Makes the sign-in SDK's API object. Each call makes a new client; the clients share their state
 * (loaded library, pending session) through the SDK's singletons.
 */
public final class MiguAuthFactory {
    private MiguAuthFactory() {
    }

    public static MiguAuthApi createMiguApi(Context context) {
        return new MiguAuthClient(context);
    }
}
