package com.cmcc.migupaysdk.bean;

import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.PayInfo;

import java.io.Serializable;

/**
 * The app's parameters of a phone-bill payment (the "phonePayBean" extra of the cashier screens):
 * the phone number, the phone-bill SDK's order info and parameters, and the app's own phone-pay
 * screen, if it has one.
 */
public class PhonePayBean implements Serializable {
    private String tel;
    private CommonInfo commonInfo;
    private PayInfo[] payInfo;
    private String cpparam;
    private String reservedParam;
    private String phonePayActivityName;
    private String picturePixel;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public void setCommonInfo(CommonInfo commonInfo) {
        this.commonInfo = commonInfo;
    }

    public PayInfo[] getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo[] payInfo) {
        this.payInfo = payInfo;
    }

    public String getCpparam() {
        return cpparam;
    }

    public void setCpparam(String cpparam) {
        this.cpparam = cpparam;
    }

    public String getReservedParam() {
        return reservedParam;
    }

    public void setReservedParam(String reservedParam) {
        this.reservedParam = reservedParam;
    }

    /** Class name of the app's own phone-pay screen; empty: the SDK's PhonePayActivity. */
    public String getPhonePayActivityName() {
        return phonePayActivityName;
    }

    public void setPhonePayActivityName(String phonePayActivityName) {
        this.phonePayActivityName = phonePayActivityName;
    }

    /** Size of the picture verification code that the phone-bill SDK draws. */
    public String getPicturePixel() {
        return picturePixel;
    }

    public void setPicturePixel(String picturePixel) {
        this.picturePixel = picturePixel;
    }
}
