package com.zendarel.sdk.api;

import java.io.Serializable;

/** What all payments of an order share: the order, its price, the phone and user, the type. */
public class CommonInfo implements Serializable {
    private String orderId;
    private String price;
    private String redUsrId;
    private String tel;
    private String cType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRedUsrId() {
        return redUsrId;
    }

    public void setRedUsrId(String redUsrId) {
        this.redUsrId = redUsrId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getcType() {
        return cType;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }
}
