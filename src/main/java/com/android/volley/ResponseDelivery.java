package com.android.volley;

import android.os.Handler;

import com.android.volley.error.VolleyError;

import java.util.concurrent.Executor;

/** Hands results and errors to their requests on the thread of a Handler (the main thread). */
public class ResponseDelivery {
    private final Executor poster;

    public ResponseDelivery(final Handler handler) {
        poster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    /** Delivers the response, then runs runnable (may be null) on the same thread. */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        request.markDelivered();
        poster.execute(new DeliveryRunnable(request, response, runnable));
    }

    public void postError(Request<?> request, VolleyError error) {
        Response<?> response = Response.error(error);
        poster.execute(new DeliveryRunnable(request, response, null));
    }

    private static final class DeliveryRunnable implements Runnable {
        private final Request request;
        private final Response response;
        private final Runnable runnable;

        DeliveryRunnable(Request<?> request, Response<?> response, Runnable runnable) {
            this.request = request;
            this.response = response;
            this.runnable = runnable;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            if (request.isCanceled()) {
                request.finish("canceled-at-delivery");
                return;
            }
            if (response.isSuccess()) {
                request.deliverResponse(response.result);
            } else {
                request.deliverError(response.error);
            }
            if (!response.intermediate) {
                request.finish("done");
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
