package com.obletec.macore.router;

import android.content.Context;

/** The process router under the name some callers use; routes through Router. */
public final class RouterExecutor {

    private static RouterExecutor instance;

    private final Router router;

    private RouterExecutor(Context context) {
        router = Router.getInstance(context);
    }

    public static synchronized RouterExecutor getInstance(Context context) {
        if (instance == null) {
            instance = new RouterExecutor(context);
        }
        return instance;
    }

    public RouterResponse execute(Context context, RouterRequest request) {
        return router.route(context, request);
    }
}
