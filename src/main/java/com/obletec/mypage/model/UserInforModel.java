/*
 * Mutable holder for the user's profile on the personal page: name and avatar URL (each with a
 * ForOther variant), rank URL, profile URL, a fallback avatar resource, and membership and upgrade
 * details held as strings. The static KEY_ constants are string keys, one for each of the profile
 * values.
 */
package com.obletec.mypage.model;

public final class UserInforModel {
	public String userName;
	public String userNameForOther;
	public String userHeadUrlForOther;
	public String userHeadUrl;
	public String rankUrl;
	/**
	 * The default data from MyPagePresenter sets this to "-1"; isSameUser compares it ignoring
	 * case to decide whether a partial refresh belongs to the shown user.
	 */
	public String identifiedId;
	public String userInfoUrl;
	/**
	 * Drawable resource id; the default data sets it to the user-head image while leaving
	 * userHeadUrl empty.
	 */
	public int defaultIcon;
	public static String KEY_USER_NAME = "userName";
	public static String KEY_USER_HEAD = "userHead";
	public static String KEY_RANK = "rank";
	public static String KEY_USER_INFO_URL = "userInfoUrl";
	public static String KEY_IDENTIFICATION_ID = "identificationId";
	public String userLevel;
	public String memberLevelId;
	public String memberLevelName;
	public String userUpgradeLevel;
	public String userUpgradeDes;
	public String userUpgradeTitle;
	public String userMemberType;
	public String experienceState;
	public static String KEY_USER_LEVEL = "userLevel";
	public static String KEY_MEMBER_LEVEL_ID = "memberLevelId";
	public static String KEY_MEMBER_LEVEL_NAME = "memberLevelName";
	public static String KEY_USER_UPGRADE_LEVEL = "userUpgradeLevel";
	public static String KEY_USER_UPGRADE_DES = "userUpgradeDes";
	public static String KEY_USER_UPGRADE_TITLE = "userUpgradeTitle";
	public static String KEY_USER_MEMBER_TYPE = "userMemberType";
	/**
	 * The key value differs in letter case from the field name, so a lookup must use it exactly as
	 * written.
	 */
	public static String KEY_EXPERIENCE_STATE = "exPerienceState";
	@Override
	public String toString() {
		// Prints all 16 instance fields; the static keys are not included.
		return "UserInforModel{" + "mIdentifiedId='" + identifiedId + '\''
				+ ", mUserName='" + userName + '\'' + ", mUserNameForOther='"+userNameForOther+"\'"
				+ ", mUserHeadUrl='" + userHeadUrl + '\''
				+ ", mUserHeadUrlForOther='" + userHeadUrlForOther +"\'"
				+ ", mRankUrl='" + rankUrl + '\'' + ", mUserInfoUrl='"
				+ userInfoUrl + '\'' + ", mDefaultIcon=" + defaultIcon
				+ ", mUserLevel='" + userLevel + '\'' + ", mMemberLevelId='"
				+ memberLevelId + '\'' + ", mMemberLevelName='"
				+ memberLevelName + '\'' + ", mUserUpgradeLevel='"
				+ userUpgradeLevel + '\'' + ", mUserUpgradeDes='"
				+ userUpgradeDes + '\'' + ", mUserUpgradeTitle='"
				+ userUpgradeTitle + '\'' + ", mUserMemberType='"
				+ userMemberType + '\'' + ", mExperienceState='"
				+ experienceState + '\''+'}';
	}

}
