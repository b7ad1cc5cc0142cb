/*
 * Holds one entry of the user's reply-note list, which Simple reads from a MyReplyNote element
 * into GetMyReplyNoteListRsp. Each field is an optional string, including two separate text
 * fields, content and replyContent, and ids for content, note and reply. The class is Serializable
 * and has only String fields, so an instance can pass whole through Java serialization.
 */
package com.obletec.bplusc.presenter.booknote;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "MyReplyNote", strict = false)
public class ReplyNoteModel implements Serializable
{
    @Element(required = false)
    private String nickname;

    @Element(required = false)
    private String noteId;

    /**
     * content and replyContent come from separate elements, so one can be null while the other is
     * set.
     */
    @Element(required = false)
    private String content;

    @Element(required = false)
    private String contentId;

    @Element(required = false)
    private String contentName;

    @Element(required = false)
    private String msisdn;

    @Element(required = false)
    private String replyContent;

    @Element(required = false)
    private String replyId;

    /**
     * The time is kept as raw text, and no date parsing happens here.
     */
    @Element(required = false)
    private String replyTime;

    /**
     * This value is stored as sent, with no conversion. It is null when absent, unlike
     * RecentAbet.isAuthorAbet, which starts at "1".
     */
    @Element(required = false)
    private String isAuthorNote;

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setNoteId(String noteId)
    {
        this.noteId = noteId;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public void setContentName(String contentName)
    {
        this.contentName = contentName;
    }

    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }

    public void setReplyContent(String replyContent)
    {
        this.replyContent = replyContent;
    }

    public void setReplyId(String replyId)
    {
        this.replyId = replyId;
    }

    public void setReplyTime(String replyTime)
    {
        this.replyTime = replyTime;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getContent()
    {
        return content;
    }

    public String getContentId()
    {
        return contentId;
    }

    public String getContentName()
    {
        return contentName;
    }

    public String getMsisdn()
    {
        return msisdn;
    }

    public String getNoteId()
    {
        return noteId;
    }

    public String getReplyContent()
    {
        return replyContent;
    }

    public String getReplyId()
    {
        return replyId;
    }

    public String getReplyTime()
    {
        return replyTime;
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
