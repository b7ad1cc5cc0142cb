/*
 * Maps the partial personal page response. It has the same UserAssetList, unreadMessage, UserInfo
 * and CheckIn elements as the app page response, plus an InstantService text value. Every element
 * is optional and unknown ones are skipped, so each getter may return null, including the asset
 * list when its wrapper element is absent.
 */
package com.obletec.bplusc.presenter.model.personalpage;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetPartPersonalPageResponse", strict = false)
public class GetPartPersonalPageResponse {
    /**
     * The list is not inline, so its entries must sit inside one UserAssetList wrapper element.
     */
    @ElementList(name = "UserAssetList", required = false)
    private List<UserAsset> userAssetList;

    @Element(name = "unreadMessage", required = false)
    private String unreadMessage;

    @Element(name = "UserInfo", required = false)
    private UserInfo userInfo;

    @Element(name = "CheckIn", required = false)
    private CheckIn checkIn;

    /**
     * Held as a single string and returned unchanged by its getter.
     */
    @Element(name = "InstantService", required = false)
    private String instantService;

    public List<UserAsset> getUserAssetList() {
        return userAssetList;
    }

    public void setUserAssetList(List<UserAsset> userAssetList) {
        this.userAssetList = userAssetList;
    }

    public String getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(String unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public CheckIn getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(CheckIn checkIn) {
        this.checkIn = checkIn;
    }

    public String getInstantService() {
        return instantService;
    }

    public void setInstantService(String instantService) {
        this.instantService = instantService;
    }
}
