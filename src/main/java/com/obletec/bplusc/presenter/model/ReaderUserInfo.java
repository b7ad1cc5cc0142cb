package com.obletec.bplusc.presenter.model;

/**
 * A reader user that checkReaderUser found for a phone number: the number, and whether it is
 * registered ("0" not registered, "1" with an empty password, "2" with a weak one).
 */
public class ReaderUserInfo extends com.obletec.bplusc.presenter.login.model.ReaderUserInfo {

    public String getMsisdn() {
        return msisdn;
    }

    public String getRegisterStatus() {
        return status;
    }

    public String getLoginType() {
        return status;
    }
}
