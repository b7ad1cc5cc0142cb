package com.renvilia.reader.ui.content;

import java.io.Serializable;

/**
 * Result of submitting a comment. commentID stays null when the response carried none.
 */
public class SubmitCommentRsp implements Serializable
{

	/**
	 * make serialVersionUID constant to avoid the UID changed because of re-compile at any time
	 */
	private static final long serialVersionUID = -1665377140905791963L;
	private String commentID;
	private CommentRsp mComments;
	public SubmitCommentRsp()
	{
		
	}
	
	/**
	 * @param data String,评论ID
	 * @return 设置评论ID
	 */
	public void setCommentID(String data)
	{
		this.commentID = data;
	}
	
	
	public void setMComments(CommentRsp mComments) {
		this.mComments = mComments;
	}

	public CommentRsp getMComments() {
		return mComments;
	}

	/**
	 * @return 返回评论ID
	 */
	public String getCommentID()
	{
		return this.commentID;
	}
	
}
