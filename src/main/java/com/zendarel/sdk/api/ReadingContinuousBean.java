/*
 * Pay detail bean for continuous reading, carrying a session, a chapter and an expiration time. An
 * instance can be attached to PayInfo's payBean.
 */
package com.zendarel.sdk.api;

public class ReadingContinuousBean implements IPayBean {
    private static final long serialVersionUID = 7632357044663286663L;
    private String sessionId;
    private String chapter;
    /**
     * Stored as a raw long; its unit is whatever the internal payment code that reads the bean
     * expects.
     */
    private long expirationTime;

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String str) {
        this.sessionId = str;
    }

    public String getChapter() {
        return this.chapter;
    }

    public void setChapter(String str) {
        this.chapter = str;
    }

    public long getExpirationTime() {
        return this.expirationTime;
    }

    public void setExpirationTime(long j) {
        this.expirationTime = j;
    }
}
