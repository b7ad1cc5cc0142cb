package com.obletec.uilib.manager;

/**
 * Notes when the whole app leaves the foreground (CMActivity.onStop with no screen of the app in
 * front): reset() records that moment.
 */
public final class UiStateManager {
    private static final UiStateManager INSTANCE = new UiStateManager();

    private long backgroundTime;

    private UiStateManager() {
    }

    public static UiStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        backgroundTime = System.currentTimeMillis();
    }
}
