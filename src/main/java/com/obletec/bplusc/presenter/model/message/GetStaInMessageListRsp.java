/*
 * Holds the parsed reply of the point-to-point conversation query, whose UserMessageList element
 * is read into ChatUserMessage entries rather than UserMessage ones.
 */
package com.obletec.bplusc.presenter.model.message;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * <点对点短信会话返回>
 * 
 */
@Root(name = "GetStaInMessageListRsp", strict = false)
public class GetStaInMessageListRsp
{
    /**
     * 消息列表
     */
    @ElementList(name = "UserMessageList", required = false)
    private List<ChatUserMessage> chatUserMessageList;
    
    /**
     * Null when the reply lacks a UserMessageList element.
     */
    public List<ChatUserMessage> getChatUserMessageList()
    {
        return chatUserMessageList;
    }
    
    public void setChatUserMessageList(List<ChatUserMessage> chatUserMessageList)
    {
        this.chatUserMessageList = chatUserMessageList;
    }
    
}
