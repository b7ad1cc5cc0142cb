/*
 * Maps a GetUserAssetBalanceRsp XML reply into a list of UserAsset entries plus an expiry-reminder
 * flag; both are optional and may be null.
 */
package com.obletec.bplusc.presenter.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * @Description 查询用户余额类
 */

@Root(name = "GetUserAssetBalanceRsp", strict = false)
public class GetUserBalanceRsp {
    @ElementList(name = "UserAssetList", required = false)
    private List<UserAsset> userAssetList;

    @Element(required = false)
    private String isExpiredRemind;

    public List<UserAsset> getUserAssetList() {
        return userAssetList;
    }

    public void setUserAssetList(List<UserAsset> userAssetList) {
        this.userAssetList = userAssetList;
    }

    /**
     * This flag has no setter, so only the XML mapping fills it.
     */
    public String getIsExpiredRemind() {
        return isExpiredRemind;
    }
}
