package com.obletec.bplusc.share;

/**
 * The outcome of the last share that a web page started, which the page reads when it comes back.
 */
public final class ShareStateManager {

    public static final int STATE_NONE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;

    private static ShareStateManager instance;

    private int shareState = STATE_NONE;
    private String shareInfo;

    private ShareStateManager() {
    }

    public static synchronized ShareStateManager getInstance() {
        if (instance == null) {
            instance = new ShareStateManager();
        }
        return instance;
    }

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int state) {
        shareState = state;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String info) {
        shareInfo = info;
    }

    public void clearShareInfo() {
        shareInfo = null;
    }
}
