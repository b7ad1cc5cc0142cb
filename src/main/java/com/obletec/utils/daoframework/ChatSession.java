package com.obletec.utils.daoframework;

/**
 * 会话 (chatSession 表) 的一行.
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
    public int unreadNum;
    /** IS_READ */
    public String isRead;
    /** SEND_MSISDN */
    public String sendMsisdn;
    /** REC_MSISDN */
    public String recMsisdn;
    /** USER_ID */
    public String userId;

    public ChatSession() {
    }

    public ChatSession(String msgId, String nickName, String avatar, String message, String time, int unreadNum, String isRead, String sendMsisdn, String recMsisdn, String userId) {
        this.msgId = msgId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.message = message;
        this.time = time;
        this.unreadNum = unreadNum;
        this.isRead = isRead;
        this.sendMsisdn = sendMsisdn;
        this.recMsisdn = recMsisdn;
        this.userId = userId;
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

    public Integer getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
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
    /** 由 DAO 在读出时设置 */
    private transient DaoSession daoSession;

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
