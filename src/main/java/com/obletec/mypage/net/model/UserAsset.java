package com.obletec.mypage.net.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Every field is an optional string that stays null when its element is missing. Element names are
 * the field names, so renaming a field changes which XML element it reads.
 */
@Root(name = "UserAsset", strict = false)
public class UserAsset {
    /**
     * The id is kept as text. toPageData parses it and keeps only assets whose id is 5, so an
     * entry with a non-numeric id is dropped.
     */
    @Element(required = false)
    private String assetId;
    @Element(required = false)
    private String assetUrl;
    @Element(required = false)
    private String assetUrlType;
    /**
     * The balance is copied to AssetDataModel without parsing, so whatever format the server sends
     * passes through unchanged.
     */
    @Element(required = false)
    private String balance;
    @Element(required = false)
    private String icon;
    @Element(required = false)
    private String rechargeText;
    @Element(required = false)
    private String rechargeUrl;
    @Element(required = false)
    private String rechargeUrlType;
    @Element(required = false)
    private String title;

    public String getBalance() {
        return this.balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAssetId() {
        return this.assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRechargeText() {
        return this.rechargeText;
    }

    public void setRechargeText(String rechargeText) {
        this.rechargeText = rechargeText;
    }

    public String getRechargeUrl() {
        return this.rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAssetUrlType() {
        return this.assetUrlType;
    }

    public void setAssetUrlType(String assetUrlType) {
        this.assetUrlType = assetUrlType;
    }

    public String getAssetUrl() {
        return this.assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public String getRechargeUrlType() {
        return this.rechargeUrlType;
    }

    public void setRechargeUrlType(String rechargeUrlType) {
        this.rechargeUrlType = rechargeUrlType;
    }
}
