/*
 * Pairs a third-party login event id with the listener registered for it, and MiguUI stores one
 * per id in its map. Both fields can be replaced after construction through the setters.
 */
package com.cmcc.migusso.sdk.ui;

import com.cmcc.migusso.sdk.common.ThirdEventListener;

public class ThirdEventProcess {
    private Integer thirdEventId;
    private ThirdEventListener thirdListener;
    
    public ThirdEventProcess(Integer eventId, ThirdEventListener listener){
        this.thirdEventId = eventId;
        this.thirdListener = listener;
    }

    public Integer getThirdEventId() {
        return thirdEventId;
    }

    public void setThirdEventId(Integer thirdEventId) {
        this.thirdEventId = thirdEventId;
    }

    public ThirdEventListener getThirdListener() {
        return thirdListener;
    }

    public void setThirdListener(ThirdEventListener thirdListener) {
        this.thirdListener = thirdListener;
    }
}
