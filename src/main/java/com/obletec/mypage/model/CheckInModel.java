/*
 * Mutable holder for the user's check-in state: whether the user has checked in, day counts, the
 * prize text and the URLs for checking in, sign-in details and the lottery. It arrives as
 * PartialPageModel.checkInModel and is passed to PageView.onCheckInLoaded.
 */
package com.obletec.mypage.model;

public final class CheckInModel {
	public String identifiedId;
	public boolean hasCheckIn;
	/**
	 * Held as a string, so any arithmetic on it needs a parse first.
	 */
	public String alreadyCheckedDays;
	public String lotteryNeedCheckDays;
	public String checkInUrl;
	public String prize;
	public String signInDetailUrl;
	public String lotteryUrl;

	@Override
	public String toString() {
		return "CheckInModel{" +
				"mIdentifiedId='" + identifiedId + '\'' +
				", mHasCheckIn=" + hasCheckIn +
				", mAlreadyCheckedDays='" + alreadyCheckedDays + '\'' +
				", mLotteryNeedCheckDays='" + lotteryNeedCheckDays + '\'' +
				", mCheckInUrl='" + checkInUrl + '\'' +
				", mPrize='" + prize + '\'' +
				", mSignInDetailUrl='" + signInDetailUrl + '\'' +
				", mLotteryUrl='" + lotteryUrl + '\'' +
				'}';
	}
}
