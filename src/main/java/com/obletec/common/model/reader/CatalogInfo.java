/*
 * Maps a CatalogInfo XML element that describes one catalog and the purchase options shown for it:
 * fee and charge texts, button flags, prepay button and confirmation texts, store product and app
 * IDs, and promotion data. All sixteen fields are public optional strings, and each stays null
 * when its element is absent. This class does no parsing, so a flag such as bindButton or
 * showPrepay holds whatever text the element carried, not a boolean. Every getter and setter below
 * only reads or writes its field.
 */
package com.obletec.common.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CatalogInfo", strict = false)
public class CatalogInfo {
	/**
	 * 目录编码
	 */
	@Element(required = false)
	public String catalogID;

	/**
	 * 目录类型
	 */
	@Element(required = false)
	public String catalogType;

	/**
	 * 目录名
	 */
	@Element(required = false)
	public String catalogName;

	/**
	 * 目录相关信息，例如目录的收费提示语；如果目录不收费，不收费的提示语会以[免费]显示在该字段前面
	 */
	@Element(required = false)
	public String feeDescription;

	/**
	 * 收费描述，类似“2元封面章节”
	 */
	@Element(required = false)
	public String chargeDesc;

	/**
	 * 按钮类型
	 */
	@Element(required = false)
	public String buttonType;

	/**
	 * AppStore按钮
	 */
	@Element(required = false)
	public String appstoreButton;

	/**
	 * 是否绑定订购按钮，0表示不绑定，1表示绑定
	 */
	@Element(required = false)
	public String bindButton;

	/**
	 * 是否显示预缴类型客户端预缴按钮人，0表示不显示，1表示显示
	 */
	@Element(required = false)
	public String showPrepay;

	/**
	 * 若目录支持先买后付按钮则表示该字段，该字段表示按钮显示的具体描述语
	 */
	@Element(required = false)
	public String prepayButtonDesc;

	/**
	 * 二次确认框的提示语，针对普通购买
	 */
	@Element(required = false)
	public String secondConfirmFeeDesc;

	/**
	 * 二次确认框的提示语，针对预缴
	 */
	@Element(required = false)
	public String prepaySecondConfirmFeeDesc;

	/**
	 * AppStore接口购买章节所用productId
	 */
	@Element(required = false)
	public String appstoreProductId;

	/**
	 * AppStore接口购买章节所用appid
	 */
	@Element(required = false)
	public String appstoreAppId;

	/**
	 * 促销类别 0表示漫城专属用户促销
	 */
	@Element(required = false)
	public String promotionType;

	/**
	 * 促销页面URL
	 */
	@Element(required = false)
	public String url;

	/**
	 * Because the fields are also public, code can bypass these accessors, so a setter is not the
	 * only way a value can change.
	 */
	public String getCatalogID() {
		return catalogID;
	}

	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
	}

	public String getCatalogType() {
		return catalogType;
	}

	public void setCatalogType(String catalogType) {
		this.catalogType = catalogType;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getFeeDescription() {
		return feeDescription;
	}

	public void setFeeDescription(String feeDescription) {
		this.feeDescription = feeDescription;
	}

	public String getChargeDesc() {
		return chargeDesc;
	}

	public void setChargeDesc(String chargeDesc) {
		this.chargeDesc = chargeDesc;
	}

	public String getButtonType() {
		return buttonType;
	}

	public void setButtonType(String buttonType) {
		this.buttonType = buttonType;
	}

	public String getAppstoreButton() {
		return appstoreButton;
	}

	public void setAppstoreButton(String appstoreButton) {
		this.appstoreButton = appstoreButton;
	}

	/**
	 * Returns the raw text unchanged; a value other than "0" or "1" is passed through as is, and
	 * nothing here maps it to a default.
	 */
	public String getBindButton() {
		return bindButton;
	}

	public void setBindButton(String bindButton) {
		this.bindButton = bindButton;
	}

	/**
	 * Like bindButton, this is raw text, and it is independent of prepayButtonDesc; nothing checks
	 * that a description exists when the flag is "1".
	 */
	public String getShowPrepay() {
		return showPrepay;
	}

	public void setShowPrepay(String showPrepay) {
		this.showPrepay = showPrepay;
	}

	public String getPrepayButtonDesc() {
		return prepayButtonDesc;
	}

	public void setPrepayButtonDesc(String prepayButtonDesc) {
		this.prepayButtonDesc = prepayButtonDesc;
	}

	public String getSecondConfirmFeeDesc() {
		return secondConfirmFeeDesc;
	}

	public void setSecondConfirmFeeDesc(String secondConfirmFeeDesc) {
		this.secondConfirmFeeDesc = secondConfirmFeeDesc;
	}

	public String getPrepaySecondConfirmFeeDesc() {
		return prepaySecondConfirmFeeDesc;
	}

	public void setPrepaySecondConfirmFeeDesc(String prepaySecondConfirmFeeDesc) {
		this.prepaySecondConfirmFeeDesc = prepaySecondConfirmFeeDesc;
	}

	/**
	 * appstoreProductId and appstoreAppId are separate strings, and nothing here requires both to
	 * be set together.
	 */
	public String getAppstoreProductId() {
		return appstoreProductId;
	}

	public void setAppstoreProductId(String appstoreProductId) {
		this.appstoreProductId = appstoreProductId;
	}

	public String getAppstoreAppId() {
		return appstoreAppId;
	}

	public void setAppstoreAppId(String appstoreAppId) {
		this.appstoreAppId = appstoreAppId;
	}

	public String getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
