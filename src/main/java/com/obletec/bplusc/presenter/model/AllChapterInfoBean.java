/*
 * Plain holder for four string values, discount, total record count, total price and total needed
 * fee, set and read through accessors; it carries no XML mapping and does no parsing or
 * validation.
 */
package com.obletec.bplusc.presenter.model;

public class AllChapterInfoBean {
	private String mDiscount;

	private String mTotalRecordCount;

	private String mTotalPrice;

	private String mTotalNeedFee;
	
	public String getDiscount() {
		return mDiscount;
	}
	
	public void setDiscount(String aDiscount) {
		mDiscount = aDiscount;
	}
	
	public String getTotalRecordCount() {
		return mTotalRecordCount;
	}
	
	public void setTotalRecordCount(String aTotalRecordCount) {
		mTotalRecordCount = aTotalRecordCount;
	}
	
	public String getTotalPrice() {
		return mTotalPrice;
	}
	
	public void setTotalPrice(String aTotalPrice) {
		mTotalPrice = aTotalPrice;
	}
	
	public String getTotalNeedFee() {
		return mTotalNeedFee;
	}
	
	public void setTotalNeedFee(String aTotalNeedFee) {
		mTotalNeedFee = aTotalNeedFee;
	}
	
}
