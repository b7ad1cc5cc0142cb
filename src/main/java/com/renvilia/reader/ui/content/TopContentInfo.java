/*
 * Simple holder pairing a content name with its content id.
 */
package com.renvilia.reader.ui.content;

public class TopContentInfo {

	private String contentName;
	
	private String contentID;
	
	public void setContentName(String str){
		contentName = str;
	}
	
	public String getContentName(){
		return contentName;
	}
	
	public void setContentID(String str){
		contentID = str;
	}
	
	public String getContentID(){
		return contentID;
	}
}
