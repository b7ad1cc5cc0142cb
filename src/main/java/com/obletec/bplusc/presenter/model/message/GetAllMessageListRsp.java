/*
 * Holds the parsed reply of the all-messages query: the total record count, the unread count and
 * the list of UserMessage entries. Simple XML fills the fields directly. Because strict is false,
 * unknown elements are ignored, and because every element is optional, a missing count stays 0.
 */
package com.obletec.bplusc.presenter.model.message;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * <获取所有消息列表返回>
 * 
 */
@Root(name = "GetAllMessageListRsp", strict = false)
public class GetAllMessageListRsp
{
    /**
     * 记录消息综述 总数
     */
    @Element(name = "totalRecordCount", required = false)
    private int totalRecordCount;
    
    /**
     * 未读消息总数
     */
    @Element(name = "noReadTotalCount", required = false)
    private int noReadTotalCount;
    
    /**
     * 消息列表
     */
    @ElementList(name = "UserMessageList", required = false)
    private List<UserMessage> userMessageList;
    
    public int getTotalRecordCount()
    {
        return totalRecordCount;
    }
    
    public void setTotalRecordCount(int totalRecordCount)
    {
        this.totalRecordCount = totalRecordCount;
    }
    
    public int getNoReadTotalCount()
    {
        return noReadTotalCount;
    }
    
    public void setNoReadTotalCount(int noReadTotalCount)
    {
        this.noReadTotalCount = noReadTotalCount;
    }
    
    /**
     * Returns null rather than an empty list when the reply has no UserMessageList element, so
     * callers must check before iterating.
     */
    public List<UserMessage> getUserMessageList()
    {
        return userMessageList;
    }
    
    public void setUserMessageList(List<UserMessage> userMessageList)
    {
        this.userMessageList = userMessageList;
    }
}
