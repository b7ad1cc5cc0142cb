/*
 * Maps one MyAbetNote XML element onto plain string fields with getters and setters; the Simple
 * XML library fills these when it parses the list in GetMyAbetNoteListRsp. The root is not strict,
 * so unknown elements are skipped. Every element is optional, so an absent one leaves its field
 * null. All values, counts and times included, stay strings, and callers parse them themselves.
 * Implementing Serializable lets an instance be stored in a Bundle or Intent.
 */
package com.obletec.bplusc.presenter.booknote;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * 我的赞
 * 
 *         
 */
@Root(strict = false, name = "MyAbetNote")
public class AbetNoteModel implements Serializable {

    /**
     * 笔记ID
     */
    @Element(required = false)
    private String noteId;

    /**
     * 认可者手机号
     */
    @Element(required = false)
    private String msisdn;
    /**
     * 内容ID
     */
    @Element(required = false)
    private String contentId;
    /**
     * 内容名称
     */
    @Element(required = false)
    private String contentName;
    /**
     * 昵称
     */
    @Element(required = false)
    private String nickname;
    /**
     * 认可数
     */
    @Element(required = false)
    private String abetNum;
    /**
     * 回复数
     */
    @Element(required = false)
    private String replyNum;
    /**
     * 发布(或点赞)时间
     */
    @Element(required = false)
    private String abetTime;
    /**
     * 书摘笔记内容
     */
    @Element(required = false)
    private String quote;
    
    /**
     * The public no-argument constructor lets the XML library create an empty instance before it
     * fills the annotated fields.
     */
    public AbetNoteModel() {
        super();
    }

    /**
     * 是否是作者笔记，如果等于1则是作者笔记，等于0则是普通笔记
     */
    @Element(required = false)
    private String isAuthorNote;
    /**
     * Mapped from an optional content element and kept apart from quote; it is null when the
     * response has no such element.
     */
    @Element(required = false)
    private String content;
    
    /** 笔记ID **/
    public String getNoteId() {
        return noteId;
    }

    /** 认可者手机号 **/
    public String getMsisdn() {
        return msisdn;
    }

    /** 认可数 **/
    public String getAbetNum() {
        return abetNum;
    }

    /** 发布(或点赞)时间 **/
    public String getAbetTime() {
        // The time is returned exactly as the server sent it, with no parsing or format check.
        return abetTime;
    }

    public String getContent() {
        return content;
    }   
    
    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQuote() {
        return quote;
    }

    public String getReplyNum() {
        return replyNum;
    }
    
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }    
    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
    
    public void setAbetNum(String abetNum) {
        this.abetNum = abetNum;
    }

    public void setAbetTime(String abetTime) {
        this.abetTime = abetTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    /**
     * Returns the raw string. Per the field's note, "1" marks an author note and "0" a normal one;
     * any other value or null is passed through as is.
     */
    public String getIsAuthorNote() {
        return isAuthorNote;
    }

    public void setIsAuthorNote(String isAuthorNote) {
        this.isAuthorNote = isAuthorNote;
    }
    
}
