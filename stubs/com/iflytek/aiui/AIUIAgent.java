/*
 * Stand-in for the iFlytek AIUI SDK (com.iflytek.aiui), which no registry serves. The AIUI service
 * (voice understanding in iFlytek's cloud) cannot be reached from this host.
 * The agent answers every message with an error event (EVENT_ERROR, 2) saying so.
 */
package com.iflytek.aiui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The app's handle on the AIUI service. */
public class AIUIAgent {
    static final int EVENT_ERROR = 2;
    static final int ERROR_NOT_REACHABLE = 10120;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AIUIListener listener;

    private AIUIAgent(AIUIListener listener) {
        this.listener = listener;
    }

    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        return new AIUIAgent(listener);
    }

    public void sendMessage(AIUIMessage message) {
        main.post(new Runnable() {
            public void run() {
                AIUIListener l = listener;
                if (l != null) {
                    l.onEvent(new AIUIEvent(EVENT_ERROR, ERROR_NOT_REACHABLE, 0,
                            "the AIUI service is not reachable", null));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
