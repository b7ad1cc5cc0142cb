/*
 * Plain holder for the result of a comment vote: the comment id and its flower and egg counts,
 * plus a comment text field.
 */
package com.renvilia.reader.ui.content;

import com.renvilia.reader.ui.NLog;

public class SubmitCommentVoteRsp {
	
	String commentID;
	int flowerValue;
	int eggValue;
	String commentContent;
	String Tag = "SubmitCommentVoteRsp";
	/**
	 * Writes commentID despite its name, and logs the value at error level through NLog.
	 */
	public void setContentID(String data) {
		NLog.e(Tag, data);
		this.commentID = data;
	}
	
	public void setFlowerValue(int data) {
		this.flowerValue = data;
	}
	
	public void setEggValue(int data) {
		this.eggValue = data;
	}
	
	public void setCommentContent(String data) {
		NLog.e(Tag, data);
		this.commentContent = data;
	}
	
	public String getContentID() {
		return this.commentID;
	}
	
	public int getFlowerValue() {
		return this.flowerValue;
	}
	
	public int getEggValue() {
		return this.eggValue;
	}
	
	public String getCommentContent() {
		return this.commentContent;
	}

}
