package com.zendarel.sdk.api;

import java.io.Serializable;

/** The checks that confirm a payment: SMS and picture codes with their tokens, and sequences. */
public class VerifyInfo implements Serializable {
    private String smsToken;
    private String smsCode;
    private String picToken;
    private String picCode;
    private String sdkSeq;
    private String feeRequestSeq;

    public String getSmsToken() {
        return smsToken;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getPicToken() {
        return picToken;
    }

    public void setPicToken(String picToken) {
        this.picToken = picToken;
    }

    public String getPicCode() {
        return picCode;
    }

    public void setPicCode(String picCode) {
        this.picCode = picCode;
    }

    public String getSdkSeq() {
        return sdkSeq;
    }

    public void setSdkSeq(String sdkSeq) {
        this.sdkSeq = sdkSeq;
    }

    public String getFeeRequestSeq() {
        return feeRequestSeq;
    }

    public void setFeeRequestSeq(String feeRequestSeq) {
        this.feeRequestSeq = feeRequestSeq;
    }
}
