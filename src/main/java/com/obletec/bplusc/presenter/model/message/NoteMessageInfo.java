/*
 * Holds the note details nested inside a UserMessage under the noteMessageInfo element: the note's
 * id and content, an operation type string and reply text. Each field is optional and stays null
 * when its element is missing, and unknown elements are skipped.
 */
package com.obletec.bplusc.presenter.model.message;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "noteMessageInfo", strict = false)
public class NoteMessageInfo
{   
	/**
     * 消息ID
     */
    @Element(required = false)
    private String noteId;
    /**
     * 消息内容
     */
    @Element(required = false)
    private String noteContent;
    /**
     * 操作类型
     */
    @Element(required = false)
    private String optType;
    /**
     * 回复内容
     */
    @Element(required = false)
    private String replyContent;
	
	public String getNoteContent() {
		return noteContent;
	}
	public String getNoteId() {
		return noteId;
	}
	public String getOptType() {
		return optType;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}
	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}
	/**
	 * optType is kept as the raw string from the reply, and no values are checked here.
	 */
	public void setOptType(String optType) {
		this.optType = optType;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
    
    
}
