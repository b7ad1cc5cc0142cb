/*
 * Mutable holder for the message entry: title, icon resource or URL, description, detail URL,
 * unread count and a list of MessagesNum entries. buildDefaultPageData fills only the title, the
 * icon resource and an identifiedId of "-1".
 */
package com.obletec.mypage.model;

import com.obletec.mypage.net.model.MessagesNum;

import java.util.List;

/**
 * 消息信息
 */
public final class MessageInfoModel {
	public String messageTitle;
	public String identifiedId;
	public int messageIconResId;
	public String messageIconUrl;
	public String messageDescription;
	public String messageDetailUrl;
	public int unreadMessageCount;
	public List<MessagesNum> messages;

	/**
	 * The messages list is left out of the printed text.
	 */
	@Override
	public String toString() {
		return "MessageInfoModel [mIdentifiedId=" + identifiedId + ", mMessageIconUrl="
				+ messageIconUrl + ", mMessageTitle=" + messageTitle
				+ ", mUnreadMessageCount=" + unreadMessageCount
				+ ", mMessageDescription=" + messageDescription
				+ ", mMessageDetailUrl=" + messageDetailUrl + "]";
	}
}
