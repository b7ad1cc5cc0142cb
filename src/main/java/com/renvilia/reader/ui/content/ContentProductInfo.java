/*
 * Holds the product and pricing details of one content item as filled by
 * ContentProductInfo_XMLDataParser: order status, coupon and charge text, plus separate groups for
 * the single product, the catalog, batch purchase by serial count and the fascicle. Every string
 * field and the batch list start null, and isOrdered starts false. Each keeps that value unless
 * the parser finds the matching XML child, so callers must handle null. Setters store values
 * without checking, and getters return exactly what was stored.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class ContentProductInfo {
	/** 是否已订购 **/
	private boolean isOrdered = false;
	/** 优惠券信息 **/
	private String couponInfo;
	/** 计费模式 **/
	private String chargeMode;
	/** 产品ID **/
	private String productID;
	/** 产品订购描述信息 **/
	private String productFeeDescription;
	/** 分册ID **/
	private String catalogID;
	/** 分册名称 **/
	private String catalogName;
	/** 分册类型 **/
	private String catalogType;
	/** 分册订购描述 **/
	private String catalogFeeDescription;
	
	/**
	 * Button text taken from the chargeDesc child of ProductInfo; the catalog, batch and fascicle
	 * groups keep their own chargeDesc in monthButton, batchButton and fascicleButton.
	 */
	private String chapterButton;
	
	/** 包月按钮 **/
	private String monthButton;
	/** 计费说明 **/
	private String chargeText;
	/** 集数 **/
	private String serialCount;
	/** 按集订购描述 **/
	private String feeDescription;
	/** 批量订阅按钮 **/
	private String batchButton;
	/** 按集批量信息列表 **/
	private ArrayList<ContentProductInfo_XMLDataParser.BatchProductInfo> batchProductInfoList;
	/**分卷ID**/
	private String fascicleID;
	/** 分卷的产品ID **/
	private String fascicleProductID;
	/** 分卷的产品订购描述信息 **/
	private String fascicleFeeDescription;
	
	/**
	 * Set from the chargeDesc child of FascicleInfo.
	 */
	private String fascicleButton;  // 批量订阅 卷按钮文本
	
	/**
	 * The parser passes Boolean.parseBoolean of the XML text, so anything other than a
	 * case-insensitive "true" stores false.
	 */
	public void setIsOrdered(boolean data){
		this.isOrdered = data;
	}
	
	public void setCouponInfo(String data){
		this.couponInfo = data;
	}
	
	public void setChargeMode(String data){
		this.chargeMode = data;
	}
	
	public void setProductID(String data){
		this.productID = data;
	}
	
	public void setProductFeeDescription(String data){
		this.productFeeDescription = data;
	}
	
	public void setCatalogID(String data){
		this.catalogID = data;
	}
	
	public void setCatalogName(String data){
		this.catalogName = data;
	}
	
	public void setCatalogType(String data){
		this.catalogType = data;
	}
	
	public void setCatalogFeeDescription(String data){
		this.catalogFeeDescription = data;
	}
	
	/**
	 * Keeps the list reference itself, so later changes to that list show through
	 * getBatchProductInfoList; null means no BatchProductInfo node was collected.
	 */
	public void setBatchProductInfoList(ArrayList<ContentProductInfo_XMLDataParser.BatchProductInfo> data){
		this.batchProductInfoList = data;
	}
	
	
	public void setFascicleID(String data){
		this.fascicleID = data;
	}
	
	public void setFascicleProductID(String data){
		this.fascicleProductID = data;
	}
	
	public void setFascicleFeeDescription(String data){
		this.fascicleFeeDescription = data;
	}
	
	public void setChapterButton(String data){
		this.chapterButton = data;
	}
	
	public void setMonthButton(String data){
		this.monthButton = data;
	}
	
	public void setChargeText(String data){
		this.chargeText = data;
	}
	
	/**
	 * The parser stores only the last BatchProductInfo node's value here; every node's value is
	 * kept in the batch list.
	 */
	public void setSerialCount(String data){
		this.serialCount = data;
	}
	
	/**
	 * Batch-level fee text, distinct from the product, catalog and fascicle fee texts, which come
	 * from feeDescription nodes under other parents.
	 */
	public void setFeeDescription(String data){
		this.feeDescription = data;
	}
	
	public void setBatchButton(String data){
		this.batchButton = data;
	}
	
	public void setFascicleButton(String data){
		this.fascicleButton = data;
	}
	
	/**
	 * False both when the response says false and when no isOrdered node was read, since the
	 * initial value is then kept.
	 */
	public boolean getIsOrdered(){
		return this.isOrdered;
	}
	
	public String getCouponInfo(){
		return this.couponInfo;
	}
	
	public String getChargeMode(){
		return this.chargeMode;
	}
	
	public String getProductID(){
		return this.productID;
	}
	
	public String getProductFeeDescription(){
		return this.productFeeDescription;
	}
	
	public String getCatalogID(){
		return this.catalogID;
	}
	
	public String getCatalogName(){
		return this.catalogName;
	}
	
	public String getCatalogType(){
		return this.catalogType;
	}
	
	public String getCatalogFeeDescription(){
		return this.catalogFeeDescription;
	}
	
	public String getChapterButton(){
		return this.chapterButton;
	}
	
	public String getMonthButton(){
		return this.monthButton;
	}
	
	public String getChargeText(){
		return this.chargeText;
	}
	
	public String getSerialCount(){
		return this.serialCount;
	}
	
	public String getFeeDescription(){
		return this.feeDescription;
	}
	
	public String getBatchButton(){
		return this.batchButton;
	}
	
	public ArrayList<ContentProductInfo_XMLDataParser.BatchProductInfo> getBatchProductInfoList(){
		return this.batchProductInfoList;
	}
	
	
	public String getFascicleID(){
		return this.fascicleID;
	}
	
	public String getFascicleProductID(){
		return this.fascicleProductID;
	}
	
	public String getFascicleFeeDescription(){
		return this.fascicleFeeDescription;
	}
	
	public String getFascicleButton(){
		return this.fascicleButton;
	}
	

}
