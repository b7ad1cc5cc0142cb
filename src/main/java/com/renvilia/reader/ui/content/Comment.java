/*
 * Serializable record of one comment: IDs, user and author names, time and text as strings, flower
 * and egg counts, an order number, pinned and cream flags, and a reply-allowed flag.
 * Comment_XMLDataParser fills one instance per comment element through the setters. Any field the
 * response lacks keeps its default of null, 0 or false.
 */
package com.renvilia.reader.ui.content;

import java.io.Serializable;

public class Comment implements Serializable
{
	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private String commentID;
	private String fromUser;
	private String nickName;
	private String time;
	private String content;
	private int flowerValue;
	private int eggValue;
	
	/**
	 * top and cream have package access rather than private, so classes in this package can read
	 * or write them without the accessors.
	 */
	boolean top; //是否置顶
	boolean cream;
	
	private int order;//顺序
	
	//author
	private String  authorID;
	private String  authorName;
	
	//是否可回复
	private boolean isReplyAllowed = false;
	
	/**
	 * Set true by the parser only when the isTop child's text is exactly "1".
	 */
	public boolean getTop()
	{
		return top;
	}
	
	public void setTop(boolean top)
	{
		this.top = top;
	}
	
	/**
	 * Set true by the parser only when the isCream child's text is exactly "1".
	 */
	public boolean getCream()
	{
		return cream;
	}
	
	public void setCream(boolean cream)
	{
		this.cream = cream;
	}
	
	public void setCommentID(String commentID)
	{
		this.commentID = commentID;
	}
	
	public String getCommentID()
	{
		return commentID;
	}
	
	public void setFromUser(String fromUser)
	{
		this.fromUser = fromUser;
	}
	
	public String getFromUser()
	{
		return fromUser;
	}
	
	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}
	
	public String getNickName()
	{
		return nickName;
	}
	
	public void setTime(String time)
	{
		this.time = time;
	}
	
	public String getTime()
	{
		return time;
	}
	
	public void setContent(String content)
	{
		this.content = content;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public void setFlowerValue(int flowerValue)
	{
		this.flowerValue = flowerValue;
	}
	
	public int getFlowerValue()
	{
		return flowerValue;
	}
	
	public void setEggValue(int eggValue)
	{
		this.eggValue = eggValue;
	}
	
	public int getEggValue()
	{
		return eggValue;
	}
	
	/**
	 * Holds the order value parsed from the response as an integer; it is 0 when absent.
	 */
	public void setOrder(int order)
	{
		this.order = order;
	}
	
	public int getOrder()
	{
		return order;
	}
	
	public void setAuthorID(String authorID)
	{
	    this.authorID = authorID;
	}
	public String getAuthorID()
	{
	    return authorID;
	}
	
	public void setAuthorName(String authorName)
	{
	    this.authorName = authorName;
	}
	public String getAuthorName()
	{
	    return authorName;
	}
	
	/**
	 * 是否允许回复
	 * <p>
	 */
	public void setIsReplyAllowed(boolean isReplyAllowed)
	{
		this.isReplyAllowed = isReplyAllowed;
	}
	/**
	 * 是否允许回复
	 * <p>
	 * true:允许
	 * <p>
	 * false:不允许
	 */
	public boolean getIsReplyAllowed()
	{
		// False unless the parser found an isReplyAllowed value equal to "1".
		return isReplyAllowed;
	}
}
