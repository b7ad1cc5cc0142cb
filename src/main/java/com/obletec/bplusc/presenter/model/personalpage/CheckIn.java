/*
 * Maps a CheckIn XML element with Simple XML. Setting strict to false lets unknown child elements
 * be skipped, and required false on every field leaves a missing element as null. All five values,
 * day counts included, stay as text, and the fields are public as well as exposed through
 * accessors.
 */
package com.obletec.bplusc.presenter.model.personalpage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CheckIn", strict = false)
public class CheckIn {
    @Element(required = false)
    public String hasCheckIn;

    @Element(required = false)
    public String alreadyCheckedDays;

    @Element(required = false)
    public String lotteryNeedCheckDays;

    /**
     * With no explicit name, the element name comes from the field, so this one is matched as
     * SignInDetailUrl with a capital S, unlike the other fields.
     */
    @Element(required = false)
    public String SignInDetailUrl;

    @Element(required = false)
    public String lotteryUrl;

    public String getHasCheckIn() {
        return hasCheckIn;
    }

    public void setHasCheckIn(String hasCheckIn) {
        this.hasCheckIn = hasCheckIn;
    }

    public String getAlreadyCheckedDays() {
        return alreadyCheckedDays;
    }

    public void setAlreadyCheckedDays(String alreadyCheckedDays) {
        this.alreadyCheckedDays = alreadyCheckedDays;
    }

    public String getLotteryNeedCheckDays() {
        return lotteryNeedCheckDays;
    }

    public void setLotteryNeedCheckDays(String lotteryNeedCheckDays) {
        this.lotteryNeedCheckDays = lotteryNeedCheckDays;
    }

    public String getSignInDetailUrl() {
        return SignInDetailUrl;
    }

    public void setSignInDetailUrl(String signInDetailUrl) {
        SignInDetailUrl = signInDetailUrl;
    }

    public String getLotteryUrl() {
        return lotteryUrl;
    }

    public void setLotteryUrl(String lotteryUrl) {
        this.lotteryUrl = lotteryUrl;
    }
}
