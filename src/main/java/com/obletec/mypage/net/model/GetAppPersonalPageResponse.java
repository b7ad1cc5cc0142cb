package com.obletec.mypage.net.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Element names here are case-sensitive and must match the server's XML exactly as written, such
 * as the lower-case unreadMessage. Every part is optional and stays null when absent.
 */
@Root(name = "GetAppPersonalPageResponse", strict = false)
public class GetAppPersonalPageResponse {
    @Element(name = "CheckIn", required = false)
    private CheckIn checkIn;
    @ElementList(name = "MessagesNumList", required = false)
    private List<MessagesNum> messagesNumList;
    @Element(name = "unreadMessage", required = false)
    private String unreadMessage;
    @ElementList(name = "UserAssetList", required = false)
    private List<UserAsset> userAssetList;
    /**
     * The list is read only from an element spelled exactly UserBahaviorList. Changing this name
     * in any way leaves the list null.
     */
    @ElementList(name = "UserBahaviorList", required = false)
    private List<UserBahavior> userBahaviorList;
    @Element(name = "UserInfo", required = false)
    private UserInfo userInfo;

    public String getUnreadMessage() {
        return this.unreadMessage;
    }

    public void setUnreadMessage(String unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public List<UserAsset> getUserAssetList() {
        return this.userAssetList;
    }

    public void setUserAssetList(List<UserAsset> list) {
        this.userAssetList = list;
    }

    public List<UserBahavior> getUserBahaviorList() {
        return this.userBahaviorList;
    }

    public void setUserBahaviorList(List<UserBahavior> list) {
        this.userBahaviorList = list;
    }

    public CheckIn getCheckIn() {
        return this.checkIn;
    }

    public void setCheckIn(CheckIn checkIn) {
        this.checkIn = checkIn;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<MessagesNum> getMessagesNumList() {
        return this.messagesNumList;
    }

    public void setMessagesNumList(List<MessagesNum> list) {
        this.messagesNumList = list;
    }
}
