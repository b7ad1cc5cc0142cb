package com.obletec.bplusc.presenter.model.reader;

import com.obletec.common.model.reader.LevelInfo;
import com.obletec.common.model.reader.PayInfo;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 支付需要的信息
 */
@Root(name = "feeInfo", strict = false)
public class FeeInfo {
	/**
	 * Fields without an explicit name bind to the XML tag spelled like the field, so renaming a
	 * field such as chaptersize changes which tag is read. A missing tag leaves the field null.
	 */
	@Element(required = false)
	private String chapter;// 章
	@Element(required = false)
	private String volume;// 卷
	@Element(required = false)
	private String productID;// 内容ID
	@Element(required = false)
	private String resourceType;
	@Element(required = false)
	private String orderType;// 订购类型
	// 杂志 真实使用fee和vipFee 替换
	@Element(required = false)
	private String fee;// 费用

	// 杂志 真实使用fee和vipFee 替换
	@Element(required = false)
	private String vipFee;// 会员费用

	/**
	 * Counts and flags stay strings exactly as sent. Nothing here parses them or gives defaults,
	 * so every getter can return null.
	 */
	@Element(required = false)
	private String remainTicket;// 剩余点券数量

	@Element(required = false)
	private String ticketEnough; // 1, 够, 0不够

	@Element(required = false)
	private String bindCMCC; // 1, 有绑定号的点券， 0 没有

	@Element(required = false)
	private String isOpenBookTicket; // 1, 开通书券, -1 没有开通书券

	/**
	 * levelInfoList is declared as ArrayList, unlike payInfoList, so its getter and setter expose
	 * the concrete type. Both lists are read from a wrapper element carrying the given name.
	 */
	@ElementList(name = "levelInfoList", required = false)
	private ArrayList<LevelInfo> levelInfoList;// 会员等级信息列表
	@Element(required = false)
	private String totalPurchaseNum;

	@Element(required = false)
	private String startVolume;// 起始卷
	@Element(required = false)
	private String startChapter;// 起始章
	@Element(required = false)
	private String chaptersize;// 购买的章节数量
	@ElementList(name = "payInfoList", required = false)
	private List<PayInfo> payInfoList;

	/**
	 * Returns the stored list itself, not a copy. It is null when the response had no payInfoList
	 * tag.
	 */
	public List<PayInfo> getPayInfoList() {
		return payInfoList;
	}

	public void setPayInfoList(List<PayInfo> payInfoList) {
		this.payInfoList = payInfoList;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getStartVolume() {
		return startVolume;
	}

	public void setStartVolume(String startVolume) {
		this.startVolume = startVolume;
	}

	public String getStartChapter() {
		return startChapter;
	}

	public void setStartChapter(String startChapter) {
		this.startChapter = startChapter;
	}

	public String getTotalPurchaseNum() {
		return totalPurchaseNum;
	}

	public void setTotalPurchaseNum(String totalPurchaseNum) {
		this.totalPurchaseNum = totalPurchaseNum;
	}

	public String getChaptersize() {
		return chaptersize;
	}

	public void setChaptersize(String chaptersize) {
		this.chaptersize = chaptersize;
	}

	public String getRemainTicket() {
		return remainTicket;
	}

	public void setRemainTicket(String remainTicket) {
		this.remainTicket = remainTicket;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getVipFee() {
		return vipFee;
	}

	public void setVipFee(String vipFee) {
		this.vipFee = vipFee;
	}

	public String getTicketEnough() {
		return ticketEnough;
	}

	public void setTicketEnough(String ticketEnough) {
		this.ticketEnough = ticketEnough;
	}

	public String getBindCMCC() {
		return bindCMCC;
	}

	public void setBindCMCC(String bindCMCC) {
		this.bindCMCC = bindCMCC;
	}
	
	public String getIsOpenBookTicket() {
		return isOpenBookTicket;
	}

	public void setIsOpenBookTicket(String isOpenBookTicket) {
		this.isOpenBookTicket = isOpenBookTicket;
	}

	public ArrayList<LevelInfo> getLevelInfoList() {
		return levelInfoList;
	}

	public void setLevelInfoList(ArrayList<LevelInfo> levelInfoList) {
		this.levelInfoList = levelInfoList;
	}

}
