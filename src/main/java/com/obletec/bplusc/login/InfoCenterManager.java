package com.obletec.bplusc.login;

/**
 * Whether the message centre holds unread messages: "1" yes, "0" no.
 */
public final class InfoCenterManager {

    private static InfoCenterManager instance;

    private String unreadState = "0";

    private InfoCenterManager() {
    }

    public static synchronized InfoCenterManager getInstance() {
        if (instance == null) {
            instance = new InfoCenterManager();
        }
        return instance;
    }

    public void setUnreadState(String state) {
        unreadState = state;
    }

    public String getUnreadState() {
        return unreadState;
    }
}
