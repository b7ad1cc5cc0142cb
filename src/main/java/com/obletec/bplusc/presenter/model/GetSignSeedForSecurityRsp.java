package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * Not bound to XML; filled through the setters. Keep serialVersionUID at 1 so stored instances
 * still deserialize after compatible field changes.
 */
public class GetSignSeedForSecurityRsp implements Serializable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 获取用于登陆的随机种子。
     */
    private String signSeed;

    /**
     * 备用字段。
     */
    private String time;

    // getters and setters
    /**
     * @return the signSeed
     */
    public String getSignSeed() {
        return signSeed;
    }

    /**
     * @param signSeed the signSeed to set
     */
    public void setSignSeed(String signSeed) {
        this.signSeed = signSeed;
    }

    /**
     * @return the time
     */
    public String getTime() {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(String time) {
        this.time = time;
    }
}
