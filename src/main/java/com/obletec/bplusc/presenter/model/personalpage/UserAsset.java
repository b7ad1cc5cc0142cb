/*
 * Maps one UserAsset XML element into nine optional text fields, one for each child element of the
 * same name. A missing child leaves its field null, and unknown children are skipped. Values are
 * returned exactly as received, so the balance and both URL type fields are never parsed or
 * checked here.
 */
package com.obletec.bplusc.presenter.model.personalpage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "UserAsset", strict = false)
public class UserAsset {
    // 余额
    @Element(required = false)
    private String balance;

    //账户ID
    @Element(required = false)
    private String assetId;

    // 货币图标
    @Element(required = false)
    private String icon;

    //自定义充值按钮文字
    @Element(required = false)
    private String rechargeText;

    /**充值URL*/
    @Element(required = false)
    private String rechargeUrl;

    @Element(required = false)
    private String title;

    /**
     * Held as text alongside assetUrl. No code here links the two, so callers decide how the type
     * affects the URL.
     */
    @Element(required = false)
    private String assetUrlType;

    @Element(required = false)
    private String assetUrl;

    //在线充值URL的类型
    @Element(required = false)
    private String rechargeUrlType;

    /**
     * Returns the balance text unchanged, or null when the element was missing, so any numeric use
     * must handle null and parse the text.
     */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRechargeText() {
        return rechargeText;
    }

    public void setRechargeText(String rechargeText) {
        this.rechargeText = rechargeText;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAssetUrlType() {
        return assetUrlType;
    }

    public void setAssetUrlType(String assetUrlType) {
        this.assetUrlType = assetUrlType;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public String getRechargeUrlType() {
        return rechargeUrlType;
    }

    public void setRechargeUrlType(String rechargeUrlType) {
        this.rechargeUrlType = rechargeUrlType;
    }
}
