package com.obletec.mypage.net.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "MessagesNum", strict = false)
public class MessagesNum {
    @Element(required = false)
    private String messageType;
    /**
     * This is a primitive int, so a missing element leaves 0 and the element's text must be an
     * integer for parsing to succeed. toPageData sums only positive values.
     */
    @Element(required = false)
    private int noReadTotalCount;

    public int getNoReadTotalCount() {
        return this.noReadTotalCount;
    }

    public void setNoReadTotalCount(int noReadTotalCount) {
        this.noReadTotalCount = noReadTotalCount;
    }

    public String getMessageType() {
        return this.messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
