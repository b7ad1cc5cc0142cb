package com.obletec.utils.database.framework.entity;

/**
 * 私信会话 (表 chatSession).
 */
public class ChatSession {

    /** MSG_ID */
    public String msgId;
    /** NICKNAME */
    public String nickName;
    /** AVATAR */
    public String avatar;
    /** MESSAGE */
    public String message;
    /** TIME */
    public String time;
    /** UNREAD_NUM */
    public Integer unReadNum;
    /** IS_READ */
    public String isRead;
    /** SEND_MSISDN */
    public String sendMsisdn;
    /** REC_MSISDN */
    public String recMsisdn;
    /** USER_ID */
    public String userId;
    /** SHIELD */
    public String shield;
    /** HOME_PAGE_URL */
    public String homePageUrl;

    public ChatSession() {
    }

    public ChatSession(String msgId, String nickName, String avatar, String message, String time, Integer unReadNum, String isRead, String sendMsisdn, String recMsisdn, String userId, String shield, String homePageUrl) {
        this.msgId = msgId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.message = message;
        this.time = time;
        this.unReadNum = unReadNum;
        this.isRead = isRead;
        this.sendMsisdn = sendMsisdn;
        this.recMsisdn = recMsisdn;
        this.userId = userId;
        this.shield = shield;
        this.homePageUrl = homePageUrl;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(Integer unReadNum) {
        this.unReadNum = unReadNum;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getSendMsisdn() {
        return sendMsisdn;
    }

    public void setSendMsisdn(String sendMsisdn) {
        this.sendMsisdn = sendMsisdn;
    }

    public String getRecMsisdn() {
        return recMsisdn;
    }

    public void setRecMsisdn(String recMsisdn) {
        this.recMsisdn = recMsisdn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShield() {
        return shield;
    }

    public void setShield(String shield) {
        this.shield = shield;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public void setHeadIconId(String headIconId) {
        this.avatar = headIconId;
    }

    public String getLastMessage() {
        return message;
    }

    public void setSendTime(String time) {
        this.time = time;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setIdentityId(String identityId) {
        this.userId = identityId;
    }

    public String getShieldFlag() {
        return shield;
    }

    /** 未读条数, 未设置时为 0 */
    public int getUnreadCount() {
        return unReadNum == null ? 0 : unReadNum.intValue();
    }

    public void setUnreadCount(Integer count) {
        this.unReadNum = count;
    }

    public void setUnreadCount(int count) {
        this.unReadNum = count;
    }
}
