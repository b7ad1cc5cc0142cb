/*
 * Holds one message entry from a message-list reply, parsed by Simple XML from a UserMessage
 * element. Besides flat text fields such as type, sender and receiver numbers, times, title, body
 * and links, it can carry nested ContentInfo, UserInfo, BookSheetInfo and NoteMessageInfo
 * elements. One class therefore covers several message kinds, and callers read whichever parts
 * they need. All elements are optional: absent strings and nested objects stay null, and the
 * unread count stays 0.
 */
package com.obletec.bplusc.presenter.model.message;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <用户消息>
 * 
 */
@Root(name = "UserMessage", strict = false)
public class UserMessage
{
 
    /**
    * 是否已读标识   0|未读   1|已读
    */
    @Element(name = "isRead", required = false)
    private String isRead;
	
	/**
	 * 消息ID
	 */
    @Element(name = "msgID", required = false)
    private String msgID;

    /**
     * 消息类型
     */
	@Element(name = "type", required = false)
    private String type;

	/**
     * 消息接收手机号码
     */
	@Element(name = "recMsisdn", required = false)
    private String recMsisdn;

	/**
     * 消息发送手机号
     */
	@Element(name = "sendMsisdn", required = false)
	private String sendMsisdn;
	
	/**
     * 发送时间
     */
	@Element(name = "sendTime", required = false)
    private String sendTime;
		
    /**
     * 消息内容
     */
    @Element(name = "message", required = false)
    private String message;

    /**
     * 消息标题
     */
    @Element(name = "title", required = false)
    private String title;

    /**
     * 消息未读数量
     */
    @Element(name = "noReadPersonalCount", required = false)
    private int noReadPersonalCount;
    
    /**
     * 扩展类型
     */
    @Element(name = "extType", required = false)
    private String extType;
    
    /**
     * 开始时间
     */
    @Element(name = "startTime", required = false)
    private String startTime;
    
    /**
     * 结束时间
     */
    @Element(name = "endTime", required = false)
    private String endTime;
    
    /**
     * 图片链接
     */
    @Element(name = "messageImgUrl", required = false)
    private String messageImgUrl;
    
    /**
     * 链接
     */
    @Element(name = "messageLinkUrl", required = false)
    private String messageLinkUrl;
    
    /**
     * 链接的文本
     */
    @Element(name = "messageLinkText", required = false)
    private String messageLinkText;
    
    /**
     * 内容信息
     */
    @Element(name = "contentInfo", required = false)
    private ContentInfo contentInfo;
    
    /**
     * 用户信息
     */
    @Element(name = "userInfo", required = false)
    private UserInfo userInfo;
    
    /**
     * 写贴返回内容
     */
    @Element(name = "postContent", required = false)
    private String postContent;

    /**
     * 书单信息
     */
    @Element(name = "bookSheetInfo", required = false)
    private BookSheetInfo bookSheetInfo;
    
    /**
     * 笔记消息信息
     */
    @Element(name = "noteMessageInfo", required = false)
    private NoteMessageInfo noteMessageInfo;

    /**
     * Read-state value matching the isRead field. Compare with HAS_READ.equals(getIsRead()), so
     * that a null isRead from a reply without that element counts as not read instead of throwing.
     */
    public final static String HAS_READ = "1";

    /**
     * msgID is the id string exactly as the reply sent it; it is not parsed or validated here.
     */
    public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getRecMsisdn()
    {
        return recMsisdn;
    }

    public void setRecMsisdn(String recMsisdn)
    {
        this.recMsisdn = recMsisdn;
    }

    public String getSendMsisdn()
    {
        return sendMsisdn;
    }

    public void setSendMsisdn(String sendMsisdn)
    {
        this.sendMsisdn = sendMsisdn;
    }

    /**
     * Returns the flag as the raw string from the reply, so read checks are string comparisons,
     * and any value other than "1" fails the HAS_READ test.
     */
    public String getIsRead()
    {
        return isRead;
    }

    public void setIsRead(String isRead)
    {
        this.isRead = isRead;
    }

    /**
     * Times are kept as unparsed strings exactly as sent. No format or time zone is applied here,
     * so ordering by time needs parsing by the caller.
     */
    public String getSendTime()
    {
        return sendTime;
    }

    public void setSendTime(String sendTime)
    {
        this.sendTime = sendTime;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
    
    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
    
    /**
     * A per-entry unread count, separate from the reply-wide noReadTotalCount in
     * GetAllMessageListRsp; it stays 0 when the element is missing.
     */
    public int getNoReadPersonalCount()
    {
        return noReadPersonalCount;
    }

    public void setNoReadPersonalCount(int noReadPersonalCount)
    {
        this.noReadPersonalCount = noReadPersonalCount;
    }
    
    /**
     * extType is an extra type string kept alongside type; neither is checked against known values
     * here.
     */
    public String getExtType() {
		return extType;
	}

	public void setExtType(String extType) {
		this.extType = extType;
	}

	/**
	 * startTime and endTime are raw strings as well, and either may be null independently of the
	 * other.
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
    
    public String getMessageImgUrl() {
		return messageImgUrl;
	}

	public void setMessageImgUrl(String messageImgUrl) {
		this.messageImgUrl = messageImgUrl;
	}
    									
	public String getMessageLinkUrl() {
		return messageLinkUrl;
	}

	public void setMessageLinkUrl(String messageLinkUrl) {
		this.messageLinkUrl = messageLinkUrl;
	}
	
	public String getMessageLinkText() {
		return messageLinkText;
	}

	public void setMessageLinkText(String messageLinkText) {
		this.messageLinkText = messageLinkText;
	}

	/**
	 * The nested objects are null unless the reply carries the matching element, so check each one
	 * before reading its fields.
	 */
	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	public void setContentInfo(ContentInfo contentInfo) {
		this.contentInfo = contentInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public String getPostContent() {
		return postContent;
	}

	public void setPostContent(String postContent) {
		this.postContent = postContent;
	}
	
	public BookSheetInfo getBookSheetInfo() {
		return bookSheetInfo;
	}

	public void setBookSheetInfo(BookSheetInfo bookSheetInfo) {
		this.bookSheetInfo = bookSheetInfo;
	}
	
	public NoteMessageInfo getNoteMessageInfo() {
		return noteMessageInfo;
	}

	public void setNoteMessageInfo(NoteMessageInfo noteMessageInfo) {
		this.noteMessageInfo = noteMessageInfo;
	}
    
}
