/*
 * Holds the details of one book order as read by OrderInfo_XMLDataParser: third-party order id and
 * hint, receiver type, status code, receiver name and phone, vendor name, fees, the card items and
 * the receiver record. Every value is kept as the response's string, so codes such as status
 * compare as text, not numbers.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

/**
 * 订单详情Main
 */
public class OrderInfo_Main {
	/** 第三方用户的订单ID */
	private String cpOrderId;
	/** 第三方对该订单的说明 */
	private String cpServiceHint;
	/** 接收方类型 1:表示文阅 2:表示非文阅 */
	private String receiverType;
	/** 订单状态 01:订单未处理 02:订单已经进入备货和送货环节（此时不允许取消订单）03:订单已取消 04:订单已完成 */
	private String status;
	/** 收货人名字 */
	private String receiptName;
	/**
	 * Filled from the response tags of the same names, feightDesc and deliverFee, as text.
	 */
	private String feightDesc;
	private String deliverFee;
	/** 订单总价 */
	private String totalFee;

	/**
	 * Null until setBlockList or addBlock runs. The parser uses setBlockList, which gets null when
	 * the response has no card items.
	 */
	private ArrayList<OrderInfo_GoodInfo> mBlockList;

	/**
	 * When the parser reaches the person step it sets a new record even if no RecepterInfo element
	 * exists, so this is then non-null but possibly empty.
	 */
	private CreatOrderRecepterInfo mPersonInfo;
	
	//商品厂商名称
	private String cpName;
	//收货用户手机号码
	private String msisdn;

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getCpServiceHint() {
		return cpServiceHint;
	}

	public void setCpServiceHint(String cpServiceHint) {
		this.cpServiceHint = cpServiceHint;
	}

	public String getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReceiptName() {
		return receiptName;
	}

	public void setReceiptName(String receiptName) {
		this.receiptName = receiptName;
	}

	public String getFeightDesc() {
		return feightDesc;
	}

	public void setFeightDesc(String feightDesc) {
		this.feightDesc = feightDesc;
	}

	public String getDeliverFee() {
		return deliverFee;
	}

	public void setDeliverFee(String deliverFee) {
		this.deliverFee = deliverFee;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public ArrayList<OrderInfo_GoodInfo> getmBlockList() {
		return mBlockList;
	}

	public void setBlockList(ArrayList<OrderInfo_GoodInfo> blockList) {
		this.mBlockList = blockList;
	}

	public CreatOrderRecepterInfo getmPersonInfo() {
		return mPersonInfo;
	}

	public void setmPersonInfo(CreatOrderRecepterInfo personInfo) {
		this.mPersonInfo = personInfo;
	}

	/**
	 * Null items are ignored, and the list is made on the first add. A later setBlockList replaces
	 * the whole list, including items added here.
	 */
	public void addBlock(OrderInfo_GoodInfo data) {
		if (data != null) {
			if (mBlockList == null) {
				mBlockList = new ArrayList<OrderInfo_GoodInfo>();
			}
			mBlockList.add(data);
		}
	}
	
	

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

}
