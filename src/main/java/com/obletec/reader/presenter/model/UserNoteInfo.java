/*
 * Maps a UserNoteInfo element whose five child elements are all required, so Simple XML fails the
 * read if any one is missing. The class has getters only, so its values come from parsing, and no
 * check ties startPosition to endPosition.
 */
package com.obletec.reader.presenter.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "UserNoteInfo")
public class UserNoteInfo {

	@Element
	private String contentId;
	
	@Element
	private String chapterId;
	
	@Element
	private int startPosition;
	
	@Element
	private int endPosition;

	@Element
	private String noteId;
	
	public String getContentId() {
		return contentId;
	}
	public String getChapterId() {
		return chapterId;
	}
	public int getStartPosition() {
		return startPosition;
	}
	public int getEndPosition() {
		return endPosition;
	}
	public String getNoteId() {
		return noteId;
	}
}
