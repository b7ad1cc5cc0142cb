package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * What bindAccount sends: the identity to bind and the account with its proof.
 */
public class bindAccounReq implements Serializable {

    private String identityId;

    private String accountName;

    private String accountType;

    private String password;

    private String verifyCode;

    private String sessionId;

    private String mobile;

    private String businessId;

    private String isIOSDevice;

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getIsIOSDevice() {
        return isIOSDevice;
    }

    public void setIsIOSDevice(String isIOSDevice) {
        this.isIOSDevice = isIOSDevice;
    }
}
