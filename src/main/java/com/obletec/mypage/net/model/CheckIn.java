package com.obletec.mypage.net.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Both the personal page responses and the sign-in response use this class. Because strict is
 * false, unknown child elements are ignored, and any field whose element is missing stays null.
 */
@Root(name = "CheckIn", strict = false)
public class CheckIn {
    @Element(required = false)
    public String alreadyCheckedDays;
    @Element(required = false)
    public String lotteryNeedCheckDays;
    /**
     * toPageData treats "0" as not checked in and any other non-empty value as checked in.
     */
    @Element(required = false)
    public String hasCheckIn = null;
    /**
     * No element name is given, so the XML element must be spelled SignInDetailUrl exactly,
     * capital S included.
     */
    @Element(required = false)
    public String SignInDetailUrl = null;
    @Element(required = false)
    public String lotteryUrl = null;

    public String getHasCheckIn() {
        return this.hasCheckIn;
    }

    public void setHasCheckIn(String hasCheckIn) {
        this.hasCheckIn = hasCheckIn;
    }

    public String getAlreadyCheckedDays() {
        return this.alreadyCheckedDays;
    }

    public void setAlreadyCheckedDays(String alreadyCheckedDays) {
        this.alreadyCheckedDays = alreadyCheckedDays;
    }

    public String getLotteryNeedCheckDays() {
        return this.lotteryNeedCheckDays;
    }

    public void setLotteryNeedCheckDays(String lotteryNeedCheckDays) {
        this.lotteryNeedCheckDays = lotteryNeedCheckDays;
    }

    public String getSignInDetailUrl() {
        return this.SignInDetailUrl;
    }

    public void setSignInDetailUrl(String signInDetailUrl) {
        this.SignInDetailUrl = signInDetailUrl;
    }

    public String getLotteryUrl() {
        return this.lotteryUrl;
    }

    public void setLotteryUrl(String lotteryUrl) {
        this.lotteryUrl = lotteryUrl;
    }
}
