/*
 * Carries the fee configuration that Simple XML reads from a feeConfig element: catalog details,
 * member status, fee texts, image and description links, the product name and a ticket-mode flag.
 * Every field is an optional string, so absent elements stay null. Undeclared elements are ignored
 * because the root is not strict. Flags such as isNewMember, isAdd and isTicket keep the raw text
 * from the response and are not converted to booleans.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 简介：<br>
 * 收费配置 feeConfig 字段对应的实体。
 */
@Root(name = "feeConfig", strict = false)
public class FeeConfig {

    /**
     * <b>功能：</b>目录ID <br>
     */
    @Element(required = false)
    private String catalogId;
    
    /**
     * <b>功能：</b>目录地址 <br>
     */
    @Element(required = false)
    private String catalogUrl;
    
    /**
     *<b>功能：</b> 目录名称 <br>
     */
    @Element(required = false)
    private String catalogName;
    
    /**
     *<b>功能：</b> 目录描述 <br>
     */
    @Element(required = false)
    private String cataLogDesc;
    
    /**
     *<b>功能：</b> 是否为新会员 <br>
     */
    @Element(required = false)
    private String isNewMember;
    
    /**
     *<b>功能：</b> 会员等级 <br>
     */
    @Element(required = false)
    private String memberlevel;
    
    /**
     *<b>功能：</b> 新收费图标地址 <br>
     */
    @Element(required = false)
    private String newFeeImageUrl;
    
    /**
     * <b>功能：</b>是否已添加 <br>
     */
    @Element(required = false)
    private String isAdd;
    
    /**
     * <b>功能：</b>新收费说明 <br>
     */
    @Element(required = false)
    private String newFeeDesc;
    
    /**
     *<b>功能：</b> 收费说明url <br>
     */
    @Element(required = false)
    private String noodFeeUrl;
    
    /**
     * <b>功能：</b>产品名称 <br>
     */
    @Element(required = false)
    private String productName;
    
    /**
     *<b>功能：</b> 是否为席位模式 <br>
     */
    @Element(required = false)
    private String isTicket;
    
    

    /**
     * Returns the flag's text exactly as received, or null when the response had no isAdd element;
     * comparing it against expected values is left to the caller.
     */
    public String getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(String isAdd) {
		this.isAdd = isAdd;
	}

	public String getNewFeeDesc() {
		return newFeeDesc;
	}

	public void setNewFeeDesc(String newFeeDesc) {
		this.newFeeDesc = newFeeDesc;
	}

	/**
	 * Bound to a child element spelled exactly noodFeeUrl, because Simple XML takes the element
	 * name from the field name here.
	 */
	public String getNoodFeeUrl() {
		return noodFeeUrl;
	}

	public void setNoodFeeUrl(String noodFeeUrl) {
		this.noodFeeUrl = noodFeeUrl;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getIsTicket() {
		return isTicket;
	}

	public void setIsTicket(String isTicket) {
		this.isTicket = isTicket;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogUrl() {
		return catalogUrl;
	}

	public void setCatalogUrl(String catalogUrl) {
		this.catalogUrl = catalogUrl;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	/**
	 * The element name keeps the field's casing, so the response must use cataLogDesc with a
	 * capital L.
	 */
	public String getCataLogDesc() {
		return cataLogDesc;
	}

	public void setCataLogDesc(String cataLogDesc) {
		this.cataLogDesc = cataLogDesc;
	}

	public String getIsNewMember() {
		return isNewMember;
	}

	public void setIsNewMember(String isNewMember) {
		this.isNewMember = isNewMember;
	}

	/**
	 * Likewise bound to an all-lowercase memberlevel element; a memberLevel tag would not fill
	 * this field.
	 */
	public String getMemberlevel() {
		return memberlevel;
	}

	public void setMemberlevel(String memberlevel) {
		this.memberlevel = memberlevel;
	}

	public String getNewFeeImageUrl() {
		return newFeeImageUrl;
	}

	public void setNewFeeImageUrl(String newFeeImageUrl) {
		this.newFeeImageUrl = newFeeImageUrl;
	}

}
