/*
 * Result bean handed to the extended policy callback, holding a red-flag switch and optional
 * campaign info.
 */
package com.zendarel.sdk.api;

import java.io.Serializable;

public class PolicyRtnBean implements Serializable {
    /**
     * Defaults to false, which is the value the callback sees in MiguSdk's default failure bean.
     */
    private boolean redFlagOpen = false;
    private Campaigninfo[] campaigninfo;

    public boolean isRedFlagOpen() {
        return this.redFlagOpen;
    }

    public void setRedFlagOpen(boolean z) {
        this.redFlagOpen = z;
    }

    public Campaigninfo[] getCampaigninfo() {
        return this.campaigninfo;
    }

    public void setCampaigninfo(Campaigninfo[] campaigninfoArr) {
        this.campaigninfo = campaigninfoArr;
    }
}
