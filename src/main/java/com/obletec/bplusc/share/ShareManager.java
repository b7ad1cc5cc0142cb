package com.obletec.bplusc.share;

import com.obletec.bplusc.reader.ui.share.ShareStat;

/**
 * The state of the share under way (started, then back to idle) and what it came to: the counts
 * of shares to a chat, to the timeline and of finished ones, and the last finished share.
 */
public final class ShareManager {

    public static final int STATE_IDLE = 0;
    public static final int STATE_SHARING = 1;

    public static final int STAT_FRIEND = 0;
    public static final int STAT_CROWD = 1;
    public static final int STAT_FINISHED = 2;

    private static ShareManager instance;

    private int state = STATE_IDLE;
    private final int[] stats = new int[3];
    private ShareStat lastShare;

    private ShareManager() {
    }

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Forgets the share under way. */
    public void reset() {
        lastShare = null;
    }

    public void recordStat(int kind) {
        if (kind >= 0 && kind < stats.length) {
            stats[kind]++;
        }
    }

    public int getStat(int kind) {
        return kind >= 0 && kind < stats.length ? stats[kind] : 0;
    }

    public void reportShare(ShareStat stat) {
        lastShare = stat;
        recordStat(STAT_FINISHED);
    }

    public ShareStat getLastShare() {
        return lastShare;
    }
}
