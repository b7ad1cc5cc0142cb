/*
 * Holds one comment on a book: who wrote it, when, its text, its flower and egg tallies, its
 * position and whether replies are allowed. The fields are package-private, so code in this
 * package can read or write them without the accessors.
 */
package com.renvilia.reader.ui.content;

public class ContentInfo_Comment {

	String commentID;              //当前评论标识
	String fromUser;                //评论者
	String time;                    //评论时间
	String content;                //评论内容
	int flowerValue;     //评论鲜花数
	int eggValue;       //评论鸡蛋数
	/**
	 * The position comes from the caller, and nothing here checks it against any list the comment
	 * sits in.
	 */
	int order;  //第几条评论
	String commentAuthorID;        //作者标识
	String commentAuthorName;      //作者名称
	/**
	 * Explicitly false, which matches Java's default, so replies stay disallowed unless
	 * setIsReplyAllowed(true) is called.
	 */
	boolean isReplyAllowed=false;        //是否允许回复

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setCommentID(String data) {
		commentID = data;
	}

	public void setFromUser(String data) {
		fromUser = data;
	}

	public void setTime(String data) {
		time = data;
	}

	public void setContent(String data) {
		content = data;
	}

	public void setFlowerValue(int data) {
		flowerValue = data;
	}

	public void setEggValue(int data) {
		eggValue = data;
	}

	public void setCommentAuthorID(String data) {
		commentAuthorID = data;
	}

	public void setCommentAuthorName(String data) {
		commentAuthorName = data;
	}

	public void setIsReplyAllowed(boolean data) {
		isReplyAllowed = data;
	}

	public String getCommentID() {
		return commentID;
	}

	public String getFromUser() {
		return fromUser;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public int getFlowerValue() {
		return flowerValue;
	}

	public int getEggValue() {
		return eggValue;
	}

	public String getCommentAuthorID() {
		return commentAuthorID;
	}

	public String getCommentAuthorName() {
		return commentAuthorName;
	}

	public boolean getIsReplyAllowed() {
		return isReplyAllowed;
	}

}
