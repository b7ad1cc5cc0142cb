/*
 * Holds one block entry's content ID and name. blockNodeParser fills it through the setters and
 * the getters read it back; a field whose node is missing stays null.
 */
package com.renvilia.reader.ui.content;

/**
 * 
 * 
 * 描述：书籍的Block内容
 */
public class PhysicalContentInfo_BlockContent {

	private String contentID;		//节点路径：Block/BlockContentList/BlockContent/contentId
	private String contentName;		// 节点路径：Block/BlockContentList/BlockContent/contentName
	
	public PhysicalContentInfo_BlockContent(){
	}
	
	public void setContentID(String contentID) {
		this.contentID = contentID;
	}
	
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
	
	public String getContentID() {
		return contentID;
	}
	
	public String getContentName() {
		return contentName;
	}
	
	
}
