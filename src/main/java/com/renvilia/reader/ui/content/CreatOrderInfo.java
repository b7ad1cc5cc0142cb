/*
 * Holds the details of a created order, with every value, codes and amounts alike, kept as a
 * String. Nothing is parsed or checked, so callers compare status, needAfirm, receiverType,
 * sendType and isNeedReceipt as text against the codes in the field comments, and convert fee
 * fields themselves. Every field starts null and each getter returns exactly what its setter
 * stored.
 */
package com.renvilia.reader.ui.content;

public class CreatOrderInfo {

	/** 订单id **/
	private String orderId;
	/** 订单状态0：失败，1：成功 **/
	private String status;
	/** 除了充值外，不用理会字段。表示是否需要用户再次确认订单；0表示需要，1表示不需要。 **/
	private String needAfirm;
	/**
	 * 寄送方式，1表示挂号，2表示平邮，3表示快递；如果不传或者不输入此参数，表示用户选择了电子版本。
	 **/
	private String receiverType;
	/**
	 * 发送方式 1表示用户需求不需要纸书版；2表示免寄邮，用户需求需要纸书版；3免寄邮，
	 * 用户需求不需要纸书版；4表示免快递，用户需求需要纸书版。
	 **/
	private String sendType;
	/** 已付金额，单位是元 **/
	private String deliverFee;
	/** 是否需要发票, Y表示需要、N表示不需要 **/
	private String isNeedReceipt;
	/** 若isNeedReceipt为Y，则此字段为发票抬头 **/
	private String receiptName;
	/** 该订单总金额 **/
	private String totalFee;
	/** 用户对应的手机号码 **/
	private String msisdn;
	/** 订单所属CP的Id **/
	private String cpId;
	/** 订单所属CP的名称 **/
	private String cpName;

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the raw code; "0" means a further confirmation is needed, so a non-null check alone
	 * does not tell a caller whether to confirm.
	 */
	public String getNeedAfirm() {
		return needAfirm;
	}

	public void setNeedAfirm(String needAfirm) {
		this.needAfirm = needAfirm;
	}

	public String getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getDeliverFee() {
		return deliverFee;
	}

	public void setDeliverFee(String deliverFee) {
		this.deliverFee = deliverFee;
	}

	public String getIsNeedReceipt() {
		return isNeedReceipt;
	}

	public void setIsNeedReceipt(String isNeedReceipt) {
		this.isNeedReceipt = isNeedReceipt;
	}

	/**
	 * Meaningful only when isNeedReceipt is "Y"; the getter does not check that and returns
	 * whatever was stored.
	 */
	public String getReceiptName() {
		return receiptName;
	}

	public void setReceiptName(String receiptName) {
		this.receiptName = receiptName;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
}
