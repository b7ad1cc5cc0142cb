package com.obletec.uilib.activity;

/** ActivityStack under the name that these callers use. */
public final class ActivityStackManager {

    private ActivityStackManager() {
    }

    public static ActivityStack getInstance() {
        return ActivityStack.getInstance();
    }

    public static CMActivity getTopActivity() {
        return ActivityStack.getTopActivity();
    }
}
