/*
 * Maps one NoteInfo element of a paragraph note list onto string fields. Unknown elements are
 * ignored and absent ones are left null.
 */
package com.obletec.reader.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NoteInfo", strict = false)
public class ParaNoteInfo {

    @Element(required = false)
    private String msisdn;

    @Element(required = false)
    private String nickname;

    @Element(required = false)
    private String noteContent;

    @Element(required = false)
    private String noteId;

    @Element(required = false)
    private String userHead;

    /**
     * Text count that is null, not "0", when the reply lacks it.
     */
    @Element(required = false)
    private String abetNum;

    /**
     * The element is matched by the field name, so the XML must use isAbeted; ChapterNote reads a
     * different name, isAbet.
     */
    @Element(required = false)
    private String isAbeted;

    /**
     * isAuthorNote and isAuthorReply are raw strings; no boolean conversion is made.
     */
    @Element(required = false)
    private String isAuthorNote;

    @Element(required = false)
    private String isAuthorReply;
    
    /**
     * Unannotated, so parsing never sets it: it starts at 0 and changes only through setNoteType
     * or direct assignment, since the field is public.
     */
    public int noteType = 0;

    public String getMsisdn() {
        return msisdn;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNoteContent() {
        return noteContent;
    }
    
    public String getNoteId() {
        return noteId;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public String getAbetNum() {
        return abetNum;
    }

    public void setAbetNum(String abetNum) {
        this.abetNum = abetNum;
    }

    public String getIsAbeted() {
        return isAbeted;
    }

    public void setIsAbeted(String isAbeted) {
        this.isAbeted = isAbeted;
    }

    public String getIsAuthorNote() {
        return isAuthorNote;
    }

    public void setIsAuthorNote(String isAuthorNote) {
        this.isAuthorNote = isAuthorNote;
    }

    public String getIsAuthorReply() {
        return isAuthorReply;
    }

    public void setIsAuthorReply(String isAuthorReply) {
        this.isAuthorReply = isAuthorReply;
    }

    /** 获取note评论的种类
     * @return
     */
    public int getNoteType() {
        return noteType;
    }

    /** 设置note评论的种类
     * @param noteType
     */
    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }
}
