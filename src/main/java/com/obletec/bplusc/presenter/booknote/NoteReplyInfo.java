/*
 * Holds one reply to a note as Simple reads it from XML, and GetNoteReplyListRsp builds its list
 * from these. Every field is an optional text element, so a field the server omits stays null, and
 * unknown elements are ignored because strict is false.
 */
package com.obletec.bplusc.presenter.booknote;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NoteReplyInfo", strict = false)
public class NoteReplyInfo
{
    /**
     * Element names match the field names exactly, since no name attribute is given.
     */
    @Element(required = false)
    private String userHead;

    @Element(required = false)
    private String homePageUrl;

    @Element(required = false)
    private String content;

    @Element(required = false)
    private String nickname;

    @Element(required = false)
    private String replyId;

    /**
     * The time is kept as raw text, and no date parsing happens here.
     */
    @Element(required = false)
    private String replyTime;
    
    @Element(required = false)
    private String msisdn;
    
    /**
     * This value is stored as the string the server sent, with no flag conversion.
     */
    @Element(required = false)
    private String isAuthorNote;

    public String getUserHead()
    {
        return userHead;
    }

    public String getHomePageUrl()
    {
        return homePageUrl;
    }

    public String getContent()
    {
        return content;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getReplyId()
    {
        return replyId;
    }

    public String getReplyTime()
    {
        return replyTime;
    }

    public void setUserHead(String userHead)
    {
        this.userHead = userHead;
    }

    public void setHomePageUrl(String homePageUrl)
    {
        this.homePageUrl = homePageUrl;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setReplyId(String replyId)
    {
        this.replyId = replyId;
    }

    public void setReplyTime(String replyTime)
    {
        this.replyTime = replyTime;
    }

    public String getMsisdn()
    {
        return msisdn;
    }

    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }

    public String getIsAuthorNote()
    {
        return isAuthorNote;
    }

    public void setIsAuthorNote(String isAuthorNote)
    {
        this.isAuthorNote = isAuthorNote;
    }
    
}
