package com.obletec.bplusc.presenter.model;

/**
* 类描述: 获得评论列表-评论内容<br>
*/
public class ContentInfo_Comment
{   
	/**
     * 评论ID
     */
    String commentID;

    /**
     * 当前用户是否允许回复该评论
     */
    boolean isReplyAllowed = false;

    /**
     * 发言者
     */
    String fromUser;

    /**
     * 发言时间
     */
    String time;

    /**
     * 内容
     */
    String content;

    /**
     * 鲜花数
     */
    int flowerValue;

    /**
     * 臭蛋数
     */
    int eggValue;

    /**
     * 该评论作者的ID
     */
    String commentAuthorID;

    /**
     * 该评论作者的显示名称(昵称)
     */
    String commentAuthorName;
    
    /**
     * 评论类型
     */
    private String commentType;
    
    /**
     * Position of the comment in a list. Like the other int counters, it is 0 until set.
     */
    int order;

	/**
	 * Plain bean for one comment. Fields without a setter call keep their defaults: null for
	 * strings, 0 for counts and false for reply permission.
	 */
	public int getOrder()
	{
		return order;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	/**
     * @param commentID
     *            the commentID to set
     */
    public void setCommentID(String commentID)
    {
        this.commentID = commentID;
    }

    /**
     * @param fromUser
     *            the fromUser to set
     */
    public void setFromUser(String fromUser)
    {
        this.fromUser = fromUser;
    }

    /**
     * @param time
     *            the time to set
     */
    public void setTime(String time)
    {
        this.time = time;
    }

    /**
     * @param content
     *            the content to set
     */
    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * @param flowerValue
     *            the flowerValue to set
     */
    public void setFlowerValue(int flowerValue)
    {
        this.flowerValue = flowerValue;
    }

    /**
     * @param eggValue
     *            the eggValue to set
     */
    public void setEggValue(int eggValue)
    {
        this.eggValue = eggValue;
    }

    /**
     * @param commentAuthorID
     *            the commentAuthorID to set
     */
    public void setCommentAuthorID(String commentAuthorID)
    {
        this.commentAuthorID = commentAuthorID;
    }

    /**
     * @param commentAuthorName
     *            the commentAuthorName to set
     */
    public void setCommentAuthorName(String commentAuthorName)
    {
        this.commentAuthorName = commentAuthorName;
    }

    /**
     * @param isReplyAllowed
     *            the isReplyAllowed to set
     */
    public void setIsReplyAllowed(boolean isReplyAllowed)
    {
        // Reply permission starts false, so a comment with no explicit setting does not allow
        // replies.
        this.isReplyAllowed = isReplyAllowed;
    }

    /**
     * @return the commentID
     */
    public String getCommentID()
    {
        return commentID;
    }

    /**
     * @return the fromUser
     */
    public String getFromUser()
    {
        return fromUser;
    }

    /**
     * @return the time
     */
    public String getTime()
    {
        return time;
    }

    /**
     * @return the content
     */
    public String getContent()
    {
        return content;
    }

    /**
     * @return the flowerValue
     */
    public int getFlowerValue()
    {
        return flowerValue;
    }

    /**
     * @return the eggValue
     */
    public int getEggValue()
    {
        return eggValue;
    }

    /**
     * @return the commentAuthorID
     */
    public String getCommentAuthorID()
    {
        return commentAuthorID;
    }

    /**
     * @return the commentAuthorName
     */
    public String getCommentAuthorName()
    {
        return commentAuthorName;
    }

    /**
     * @return the isReplyAllowed
     */
    public boolean getIsReplyAllowed()
    {
        return isReplyAllowed;
    }

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

}
