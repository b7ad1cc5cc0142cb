/*
 * Maps the app personal page response: an asset list, unread message text, user info, check-in
 * state and a behaviour list. Each part is optional, so any getter may return null when the server
 * omits that element. The two lists are read from wrapper elements named UserAssetList and
 * UserBahaviorList. The partial page response shares UserAsset, UserInfo and CheckIn with this
 * one, but has an InstantService text in place of the behaviour list.
 */
package com.obletec.bplusc.presenter.model.personalpage;

import com.obletec.bplusc.presenter.model.UserBahavior;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetAppPersonalPageResponse", strict = false)
public class GetAppPersonalPageResponse {
    @ElementList(name = "UserAssetList", required = false)
    private List<UserAsset> userAssetList;

    /**
     * Kept as the raw text of the element, so callers parse any count themselves.
     */
    @Element(name = "unreadMessage", required = false)
    private String unreadMessage;

    @Element(name = "UserInfo", required = false)
    private UserInfo userInfo;

    @Element(name = "CheckIn", required = false)
    private CheckIn checkIn;

    @ElementList(name = "UserBahaviorList", required = false)
    private List<UserBahavior> userBahaviorList;

    public String getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(String unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public List<UserAsset> getUserAssetList() {
        return userAssetList;
    }

    public void setUserAssetList(List<UserAsset> userAssetList) {
        this.userAssetList = userAssetList;
    }

    public List<UserBahavior> getUserBahaviorList() {
        return userBahaviorList;
    }

    public void setUserBahaviorList(List<UserBahavior> userBahaviorList) {
        this.userBahaviorList = userBahaviorList;
    }

    public CheckIn getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(CheckIn checkIn) {
        this.checkIn = checkIn;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
