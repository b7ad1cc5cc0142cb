/*
 * Carries totals from a GetAllChapterInfoRsp reply: discount, total record count, total price and
 * total need fee. Each is kept as the raw string from the XML and is left null when its element is
 * absent.
 */
package com.obletec.bplusc.presenter.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="GetAllChapterInfoRsp", strict = false)
public class GetAllChapterInfoRsp {
	
    @Element(required = false)
    private String  discount;//折扣率

	@Element(required = false)
	private String totalRecordCount;//总章数

	@Element(required = false)
	private String totalPrice; //总价格
	
	/**
	 * No name attribute is given, so the element read is totalNeedFee; like the other totals, it
	 * is not parsed as a number here.
	 */
	@Element(required = false)
	private String totalNeedFee;
	
	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}


	public String getTotalRecordCount() {
		return totalRecordCount;
	}

	public void setTotalRecordCount(String totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getTotalNeedFee() {
		return totalNeedFee;
	}

	public void setTotalNeedFee(String totalNeedFee) {
		this.totalNeedFee = totalNeedFee;
	}


}
