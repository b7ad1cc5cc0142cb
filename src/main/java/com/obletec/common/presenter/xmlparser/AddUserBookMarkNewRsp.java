/*
 * Holds one bookmark's id, chapter id, position and steal flag, as filled in by
 * AddUserBookMarkRsp_XMLDataParser.
 */
package com.obletec.common.presenter.xmlparser;

public class AddUserBookMarkNewRsp {
	
	private String bookmarkId;
	private String chapterId;
	/**
	 * Stays 0 when the source bookmark is null or its position text fails to parse.
	 */
	private int position;
	/**
	 * Set by parseContentBookMarkFromXml but not by parseAddBookMarkInfoFromXml.
	 */
	private String isSteal;
	

	
	public void setBookMarkId(String bookmarkId) {
		this.bookmarkId = bookmarkId;
	}

	public String getBookMarkId() {
		return this.bookmarkId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterId() {
		return this.chapterId;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return this.position;
	}
	
	public void setIsSteal(String isSteal) {
		this.isSteal = isSteal;
	}

	public String getIsSteal() {
		return this.isSteal;
	}
}
