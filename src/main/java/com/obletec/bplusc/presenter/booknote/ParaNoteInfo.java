/*
 * Holds one paragraph note entry, which Simple reads from a NoteInfo element inside
 * GetParaNoteListRsp's list. All five fields are optional strings, so missing elements leave nulls
 * and other elements are skipped because strict is false.
 */
package com.obletec.bplusc.presenter.booknote;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 每个段落笔记bean
 * 
 */
@Root(name = "NoteInfo", strict = false)
public class ParaNoteInfo
{
    @Element(required = false)
    private String msisdn;

    @Element(required = false)
    private String nickname;

    @Element(required = false)
    private String noteContent;

    /**
     * The id is kept as text and is not converted to a number.
     */
    @Element(required = false)
    private String noteId;

    @Element(required = false)
    private String userHead;

    public String getMsisdn()
    {
        return msisdn;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getNoteContent()
    {
        return noteContent;
    }

    public String getNoteId()
    {
        return noteId;
    }

    public String getUserHead()
    {
        return userHead;
    }

    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setNoteContent(String noteContent)
    {
        this.noteContent = noteContent;
    }

    public void setNoteId(String noteId)
    {
        this.noteId = noteId;
    }

    public void setUserHead(String userHead)
    {
        this.userHead = userHead;
    }

}
