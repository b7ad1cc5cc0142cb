/*
 * Holds one unread-count entry from a reply, pairing a message type string with the number of
 * unread messages of that type.
 */
package com.obletec.bplusc.presenter.model.message;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <消息数量>
 * 
 */
@Root(name = "MessagesNum", strict = false)
public class MessagesNum
{
    /**
     * 消息类型
     */
    @Element(required = false)
    private String messageType;
    
    /**
     * 未读消息数量
     */
    @Element(required = false)
    private int noReadTotalCount;
    
    /**
     * Stays 0 when the element is absent, so a zero can mean either no unread messages or no data
     * for this type.
     */
    public int getNoReadTotalCount()
    {
        return noReadTotalCount;
    }
    
    public void setNoReadTotalCount(int noReadTotalCount)
    {
        this.noReadTotalCount = noReadTotalCount;
    }
    
    public String getMessageType()
    {
        return messageType;
    }
    
    public void setMessageType(String messageType)
    {
        this.messageType = messageType;
    }
    
}
