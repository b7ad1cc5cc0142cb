/*
 * Holds one card item of an order: content id and name, an item count and a price kept as text.
 * OrderInfo_XMLDataParser sets the name, price and count; count stays 0 when absent.
 */
package com.renvilia.reader.ui.content;

public class OrderInfo_GoodInfo {

	/** 卡商品内容ID */
	private String contentId;
	/** 商品内容名称 */
	private String contentName;
	/** 卡商品内容项个数 */
	private int count;
	/** 卡商品内容和个数对应的价格 */
	private String singlePrice;
	/** 标记该商品信息是否被改动过 */
	private boolean changeFlag = false;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * The flag starts false, and only setChangeFlag changes it.
	 */
	public boolean isChangeFlag() {
		return changeFlag;
	}

	public void setChangeFlag(boolean changeFlag) {
		this.changeFlag = changeFlag;
	}

	public String getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
