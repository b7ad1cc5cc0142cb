/*
 * Serializable description of one payment order whose validation method checks the fields in a
 * fixed order and returns the first failing field's message, or "SUCCESS". The order ID must be
 * exactly 22 characters long, and the price must be non-empty, at most 128 characters and
 * parseable as a float. After that, channel, CP ID and vasType are checked, then the servType
 * rules, then the pay bean and order type.
 */
package com.zendarel.sdk.api;

import android.text.TextUtils;

import java.io.Serializable;

public class PayInfo implements Serializable {
    private static final long serialVersionUID = -5177012839975079926L;
    private String servCode;
    private String itemId;
    private String campaignid;
    private String contentId;
    private String channelId;
    private String productId;
    private String spCode;
    private String channelClass;
    private String cpId;
    private String vasType;
    private String servType;
    private String orderType;
    private String orderId;
    private String price;
    /**
     * An optional typed detail bean; when set, validation also requires orderType to be non-empty.
     */
    private IPayBean payBean;

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String str) {
        this.orderId = str;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String str) {
        this.price = str;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String str) {
        this.channelId = str;
    }

    public String getCpId() {
        return this.cpId;
    }

    public void setCpId(String str) {
        this.cpId = str;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String str) {
        this.productId = str;
    }

    public String getContentId() {
        return this.contentId;
    }

    public void setContentId(String str) {
        this.contentId = str;
    }

    public String getVasType() {
        return this.vasType;
    }

    public void setVasType(String str) {
        this.vasType = str;
    }

    public String getServType() {
        return this.servType;
    }

    public void setServType(String str) {
        this.servType = str;
    }

    public String getOrderType() {
        return this.orderType;
    }

    public void setOrderType(String str) {
        this.orderType = str;
    }

    public String getChannelClass() {
        return this.channelClass;
    }

    public void setChannelClass(String str) {
        this.channelClass = str;
    }

    public String getSpCode() {
        return this.spCode;
    }

    public void setSpCode(String str) {
        this.spCode = str;
    }

    public IPayBean getPayBean() {
        return this.payBean;
    }

    public void setPayBean(IPayBean iPayBean) {
        this.payBean = iPayBean;
    }

    public String getServCode() {
        return this.servCode;
    }

    public void setServCode(String str) {
        this.servCode = str;
    }

    public String getItemId() {
        return this.itemId;
    }

    public void setItemId(String str) {
        this.itemId = str;
    }

    public String getCampaignid() {
        return this.campaignid;
    }

    public void setCampaignid(String str) {
        this.campaignid = str;
    }

    /**
     * Returns "SUCCESS" only when every check passes. Otherwise it returns the message for the
     * first check that failed.
     */
    public String validation() {
        // The length must be exactly 22, so both a 21-character ID and a 23-character ID return
        // the orderId message below.
        if (!TextUtils.isEmpty(this.orderId) && this.orderId.length() == 22) {
            // str is overwritten just before each next check, so on a failure it always holds the
            // message belonging to that check.
            String str = "[price]参数校验不合法";
            if (!TextUtils.isEmpty(this.price) && this.price.length() <= 128) {
                str = "[price]只能为数字类型";
                try {
                    // Only parsability matters; the parsed value is discarded. For example, "1.5"
                    // passes, while "abc" returns the "[price]只能为数字类型" message set just above.
                    Float.parseFloat(this.price);
                } catch (Exception e) {
                    return str;
                }
                str = "[channelId]参数校验不合法";
                if (!TextUtils.isEmpty(this.channelId)) {
                    str = "[cpId]参数校验不合法";
                    if (!TextUtils.isEmpty(this.cpId)) {
                        // vasType must be 1 to 3 characters long. A non-"0" vasType with a
                        // non-empty servType fails, and vasType "0" requires servType to be one of
                        // 0 to 5. A non-null payBean then needs orderType. Example: vasType "1"
                        // with an empty servType and no payBean gives "SUCCESS", while vasType "1"
                        // with servType "2" gives the "只适用于咪咕+" message.
                        str = !TextUtils.isEmpty(this.vasType) && this.vasType.length() <= 3 ? (this.vasType.equals("0") || TextUtils.isEmpty(this.servType)) ? (!this.vasType.equals("0") || this.servType.equals("0") || this.servType.equals("3") || this.servType.equals("4") || this.servType.equals("1") || this.servType.equals("2") || this.servType.equals("5")) ? (this.payBean == null || !TextUtils.isEmpty(this.orderType)) ? "SUCCESS" : "已知【payBean】未传入【orderType】" : "[servType]只能填写 0 1 2 3 4 5 中的值" : "[servType]只适用于咪咕+填写" : "[vasType]参数校验不合法";
                    }
                }
            }
            return str;
        }
        return "[orderId]不能为空且长度必须为22位";
    }
}
