/*
 * Plain holder of five public string fields with no checks: day counts and URLs alike are kept as
 * text, and toString prints all five.
 */
package com.obletec.bplusc.presenter.model;

public class CheckIn
{
  public String hasCheckIn;
  public String alreadyCheckedDays;
  public String lotteryNeedCheckDays;
  public String signInDetailUrl;
  public String lotteryUrl;

  public String toString()
  {
    return "CheckIn{mHasCheckIn='" + this.hasCheckIn + '\'' + ", mAlreadyCheckedDays='" + this.alreadyCheckedDays + '\'' + ", mLotteryNeedCheckDays='" + this.lotteryNeedCheckDays + '\'' + ", mSignInDetailUrl='" + this.signInDetailUrl + '\'' + ", mlotteryUrl='" + this.lotteryUrl + '\'' + '}';
  }
}
