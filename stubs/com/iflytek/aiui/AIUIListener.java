/*
 * Stand-in for the iFlytek AIUI SDK (com.iflytek.aiui), which no registry serves. The AIUI service
 * (voice understanding in iFlytek's cloud) cannot be reached from this host.
 */
package com.iflytek.aiui;

/** Receives the AIUI agent's events. */
public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
