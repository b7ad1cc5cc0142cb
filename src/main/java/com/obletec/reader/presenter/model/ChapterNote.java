/*
 * Maps one NoteInfo XML element onto string fields with the Simple XML library. strict = false
 * skips child elements that are not listed, and required = false leaves the field of any missing
 * element null. Counts and flags are kept as text, so callers must parse or compare them.
 */
package com.obletec.reader.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NoteInfo", strict = false)
public class ChapterNote {

	@Element(required = false)
	private String noteId;
	@Element(required = false)
	private String identityId;
	@Element(required = false)
	private String content;
	@Element(required = false)
	private String nickName;
	@Element(required = false)
	private String userHead;
	/**
	 * Stored as text; a reply without this element gives null, not "0", so callers parsing it must
	 * handle both.
	 */
	@Element(required = false)
	private String abetNum;
	@Element(required = false)
	private String isAbet;
	@Element(required = false)
	private String authorNote;
	@Element(required = false)
	private String authorReply;
	/**
	 * Has no XML annotation, so parsing never sets it: it starts at 0 and changes only through
	 * setNoteType or direct assignment, since the field is public.
	 */
	public int noteType = 0;

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserHead() {
		return userHead;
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

	public String getIsAbet() {
		return isAbet;
	}

	public void setIsAbet(String isAbet) {
		this.isAbet = isAbet;
	}

	public String getAuthorNote() {
		return authorNote;
	}

	public void setAuthorNote(String authorNote) {
		this.authorNote = authorNote;
	}

	public String getAuthorReply() {
		return authorReply;
	}

	public void setAuthorReply(String authorReply) {
		this.authorReply = authorReply;
	}

	public int getNoteType() {
		return noteType;
	}

	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}
}
