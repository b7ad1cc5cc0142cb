package com.obletec.mypage.net.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * This is the input to PersonalPageMapper2.toPageData. Every part is optional, so each getter may
 * return null, and strict=false lets unknown elements through.
 */
@Root(name = "GetPartPersonalPageResponse", strict = false)
public class GetPartPersonalPageResponse {
    @Element(name = "CheckIn", required = false)
    private CheckIn checkIn;
    /**
     * toPageData writes this value straight into AppPreferences as the online server URL.
     */
    @Element(name = "InstantService", required = false)
    private String instantService;
    @ElementList(name = "MessagesNumList", required = false)
    private List<MessagesNum> messagesNumList;
    /**
     * toPageData does not read this field. Its unread total comes from summing MessagesNumList
     * instead.
     */
    @Element(name = "unreadMessage", required = false)
    private String unreadMessage;
    @ElementList(name = "UserAssetList", required = false)
    private List<UserAsset> userAssetList;
    @Element(name = "UserInfo", required = false)
    private UserInfo userInfo;

    public List<UserAsset> getUserAssetList() {
        return this.userAssetList;
    }

    public void setUserAssetList(List<UserAsset> list) {
        this.userAssetList = list;
    }

    public String getUnreadMessage() {
        return this.unreadMessage;
    }

    public void setUnreadMessage(String unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public CheckIn getCheckIn() {
        return this.checkIn;
    }

    public void setCheckIn(CheckIn checkIn) {
        this.checkIn = checkIn;
    }

    public String getInstantService() {
        return this.instantService;
    }

    public void setInstantService(String instantService) {
        this.instantService = instantService;
    }

    public List<MessagesNum> getMessagesNumList() {
        return this.messagesNumList;
    }

    public void setMessagesNumList(List<MessagesNum> list) {
        this.messagesNumList = list;
    }
}
