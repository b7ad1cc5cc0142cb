/*
 * Holds one book's note statistics, which Simple reads from a MyNotesDetail element: identifying
 * text, two logo values and three counts. It implements Serializable and every field is a String,
 * so a whole instance can go through Java serialization. Absent elements leave fields null, and
 * unknown ones are ignored.
 */
package com.obletec.bplusc.presenter.booknote;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 阅读笔记，单本书的笔记统计bean
 */
@Root(name = "MyNotesDetail", strict = false)
public class PublishNoteModel implements Serializable
{

    @Element(required = false)
    private String contentId;

    @Element(required = false)
    private String contentName;

    @Element(required = false)
    private String authorName;

    /**
     * Both logo fields hold the raw text the server sent.
     */
    @Element(required = false)
    private String bigLogo;

    @Element(required = false)
    private String smallLogo;

    /**
     * All three counts are strings as sent. A missing one is null, not zero, so check for null and
     * parse before doing any arithmetic.
     */
    @Element(required = false)
    private String publicNoteNum;

    @Element(required = false)
    private String privateNoteNum;

    @Element(required = false)
    private String underlineNum;

    public String getAuthorName()
    {
        return authorName;
    }

    public void setAuthorName(String authorName)
    {
        this.authorName = authorName;
    }

    public String getBigLogo()
    {
        return bigLogo;
    }

    public void setBigLogo(String bigLogo)
    {
        this.bigLogo = bigLogo;
    }

    public String getContentId()
    {
        return contentId;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public String getContentName()
    {
        return contentName;
    }

    public void setContentName(String contentName)
    {
        this.contentName = contentName;
    }

    public String getPrivateNoteNum()
    {
        return privateNoteNum;
    }

    public void setPrivateNoteNum(String privateNoteNum)
    {
        this.privateNoteNum = privateNoteNum;
    }

    public String getPublicNoteNum()
    {
        return publicNoteNum;
    }

    public void setPublicNoteNum(String publicNoteNum)
    {
        this.publicNoteNum = publicNoteNum;
    }

    public String getSmallLogo()
    {
        return smallLogo;
    }

    public void setSmallLogo(String smallLogo)
    {
        this.smallLogo = smallLogo;
    }

    public String getUnderlineNum()
    {
        return underlineNum;
    }

    public void setUnderlineNum(String underlineNum)
    {
        this.underlineNum = underlineNum;
    }
}
