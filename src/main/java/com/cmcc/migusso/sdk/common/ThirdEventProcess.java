/*
 * Pairs a third-party login id with the listener to notify. MiguUI keeps one instance per id as
 * the value in its map, stored under that same id as the key.
 */
package com.cmcc.migusso.sdk.common;

/**
 * 第三方登陆回调提示类
 */
public class ThirdEventProcess {

    private Integer thirdEventId;
    private ThirdEventListener thirdListener;

    public ThirdEventProcess(Integer thirdEventId, ThirdEventListener thirdListener) {
        this.thirdEventId = thirdEventId;
        this.thirdListener = thirdListener;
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
