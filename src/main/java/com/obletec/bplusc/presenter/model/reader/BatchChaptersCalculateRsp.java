/*
 * Maps a batch chapter price-calculation reply, whose XML root is GetChapterInfo2Rsp, into fields
 * that the Simple XML framework fills by reflection, and the getters and setters only pass those
 * values through. Because strict is false, elements not declared here are skipped. Each optional
 * element that is absent leaves its field at the default: null for strings and false for the
 * boolean.
 */
package com.obletec.bplusc.presenter.model.reader;

import com.obletec.common.model.reader.PayInfo;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetChapterInfo2Rsp", strict = false)
public class BatchChaptersCalculateRsp{
	
    /**
     * No name is given, so this is read from an element named chapterIdList, even though its
     * accessors are called getChapterList and setChapterList.
     */
    @Element(required = false)
	private String chapterIdList;//章节id列表

	@Element(required = false)
    private String chapterNum; //所选章节个数
	
	@Element(required = false)
	private String originalPrice;//未使用优惠折扣的原价

	@Element(required = false)
	private String isCollapse;
	
	/**
	 * Simple parses the element text as a boolean, so a reply without isOrdered reads as not
	 * ordered.
	 */
	@Element(required = false)
	private boolean isOrdered;//是否已订购过，已订过则为true
	
	
	@ElementList(name="payInfoList", required = false) 
	private  ArrayList<PayInfo> payInfoList;//支付选项
	
	
	public boolean isOrdered() {
		return isOrdered;
	}

	public void setOrdered(boolean isOrdered) {
		this.isOrdered = isOrdered;
	}

	
	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public ArrayList<PayInfo> getPayInfoList() {
		return payInfoList;
	}

	public void setPayInfoList(ArrayList<PayInfo> payInfoList) {
		this.payInfoList = payInfoList;
	}

	public String getIsCollapse() {
		return isCollapse;
	}

	public void setIsCollapse(String isCollapse) {
		this.isCollapse = isCollapse;
	}

	public String getChapterList() {
		return chapterIdList;
	}

	public void setChapterList(String chapterList) {
		this.chapterIdList = chapterList;
	}

	public  String getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum( String chapterNum) {
		this.chapterNum = chapterNum;
	}
	
}
