/*
 * Serializable holder for one comment-list response: the total record count plus the Comment
 * objects parsed from it, filled by Comment_XMLDataParser.
 */
package com.renvilia.reader.ui.content;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentRsp implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private int totalRecordCount;
	private ArrayList<Comment> mCommentList;
	
	public void setTotalRecordCount(int totalRecordCount)
	{
		this.totalRecordCount = totalRecordCount;
	}
	
	public int getTotalRecordCount()
	{
		return totalRecordCount;
	}
	
	public void setCommentList(ArrayList<Comment> commentList)
	{
		this.mCommentList = commentList;
	}
	
	public ArrayList<Comment> getCommentList()
	{
		return mCommentList;
	}
	
	/**
	 * Skips null comments and creates the list on the first add, so getCommentList stays null when
	 * no comment was added.
	 */
	public void addCommentList(Comment mComment)
	{
		if(mComment != null)
		{
			if(mCommentList == null)
			{
				mCommentList = new ArrayList<Comment>();
			}
			
			mCommentList.add(mComment);
		}
	}
}
