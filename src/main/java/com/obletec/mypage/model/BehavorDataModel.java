/*
 * Mutable holder for one behavior entry on the personal page, with an icon URL or fallback icon
 * resource, title, description, target URL with link type, and an action type string. The URL-type
 * and ID constants are instance fields, not static, so each object carries its own copies;
 * toString prints all of them.
 */
package com.obletec.mypage.model;

public final class BehavorDataModel {
	public int behavorId;
	public String identifiedId;
	public String iconUrl;
	public String title;
	public String description;
	public String behaviorUrl;
	public int urlType;
	public static String IDENTIFICATION_ID_KEY = "identificationId";

	/**
	 * 跳转链接类型
	 */
	public int URL_TYPE_OWN = 0;
	public int URL_TYPE_THIRD = 1;

	//行为Id号
	/**
	 * 用户的个人成长之路
	 */
	public int ID_MY_TASK = 1;

	/**
	 * 用户的在线客服
	 */
	public int ID_SERVICE_ONLINE = 2;

	/**
	 * 用户分享应用
	 */
	public int ID_SHARE_APP = 3;

	/**
	 * 存放默认的icon资源id
	 */
	public int defaultIcon;

	/**
	 * buildDefaultPageData sets this to "0" for the growth-club and member-center entries and to
	 * "1" for the message and problem entries.
	 */
	public String actionType;

	

	@Override
	public String toString() {
		return "BehavorDataModel"
				+ "{URL_TYPE_OWN=" + URL_TYPE_OWN
				+ ", URL_TYPE_THIRD=" + URL_TYPE_THIRD
				+ ", ID_MY_TASK=" + ID_MY_TASK
				+ ", ID_SERVICE_ONLINE=" + ID_SERVICE_ONLINE
				+ ", ID_SHARE_APP=" + ID_SHARE_APP
				+ ", mIdentifiedId='" + identifiedId + '\''
				+ ", mBehavorId=" + behavorId
				+ ", mIconUrl='" + iconUrl + '\''
				+ ", mTitle='" + title + '\''
				+ ", mDescription='" + description + '\''
				+ ", mBehaviorUrl='" + behaviorUrl + '\''
				+ ", mUrlType=" + urlType
				+ ", mDefaultIcon=" + defaultIcon
				+ ", mactiontype='" + actionType + '\'' +
				'}';
	}
}
