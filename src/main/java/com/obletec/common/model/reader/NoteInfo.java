package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * One note of a user on a book: the NoteInfo element of the notes answers (GetUserNotesRsp,
 * AddUserNoteRsp). Positions are the text offsets the note covers; a missing element reads as null
 * (0 for endParagraphPosition).
 */
@Root(name = "NoteInfo", strict = false)
public class NoteInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String noteId;

    @Element(required = false)
    private String noteType;

    @Element(required = false)
    private String contentId;

    @Element(required = false)
    private String chapterId;

    @Element(required = false)
    private String chapterName;

    @Element(required = false)
    private String noteContent;

    @Element(required = false)
    private String quote;

    @Element(required = false)
    private String content;

    @Element(required = false)
    private String startPosition;

    @Element(required = false)
    private String endPosition;

    @Element(required = false)
    private int endParagraphPosition;

    @Element(required = false)
    private String clientVerType;

    @Element(required = false)
    private String createTime;

    @Element(required = false)
    private String addTime;

    @Element(required = false)
    private String abetNum;

    @Element(required = false)
    private String isAbeted;

    @Element(required = false)
    private String isAuthorNote;

    @Element(required = false)
    private String isAuthorReply;

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(String startPosition) {
        this.startPosition = startPosition;
    }

    public String getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(String endPosition) {
        this.endPosition = endPosition;
    }

    public int getEndParagraphPosition() {
        return endParagraphPosition;
    }

    public void setEndParagraphPosition(int endParagraphPosition) {
        this.endParagraphPosition = endParagraphPosition;
    }

    public String getClientVerType() {
        return clientVerType;
    }

    public void setClientVerType(String clientVerType) {
        this.clientVerType = clientVerType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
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
}
