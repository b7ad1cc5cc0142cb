package com.obletec.macore.router;

import android.content.Context;

/** The process router under the name some callers use; routes through Router. */
public final class RouterClient {

    private static RouterClient instance;

    private final Router router;

    private RouterClient(Context context) {
        router = Router.getInstance(context);
    }

    public static synchronized RouterClient getInstance(Context context) {
        if (instance == null) {
            instance = new RouterClient(context);
        }
        return instance;
    }

    public RouterResponse route(Context context, RouterRequest request) {
        return router.route(context, request);
    }
}
