/*
 * Holds one book listed under a series: its id, its name and whether it is marked as the newest.
 * isLastest stays false unless it is set.
 */
package com.renvilia.reader.ui.content;

public class ContentInfo_SerialContent {

	String contentID;                    //丛书下电子书内容标识
	String contentName;                  //丛书下电子书内容名称
	boolean isLastest;             //是否为最新

	public void setContentID(String data) {
		contentID = data;
	}

	public void setContentName(String data) {
		contentName = data;
	}

	public void setIsLastest(boolean data) {
		isLastest = data;
	}

	public String getContentID() {
		return contentID;
	}

	public String getContentName() {
		return contentName;
	}

	public boolean getIsLastest() {
		return isLastest;
	}
}
