package com.obletec.bplusc.presenter.model.reader;

import com.obletec.common.model.reader.BatchFascicleInfo;
import com.obletec.common.model.reader.BatchProductInfo;
import com.obletec.common.model.reader.CatalogInfo;
import com.obletec.common.model.reader.FascicleInfo;
import com.obletec.common.model.reader.FeeConfig;
import com.obletec.common.model.reader.ProductInfo;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 获取内容激活信息响应消息
 */
@Root(name = "GetContentProductInfoRsp" , strict = false)
public class GetContentProductInfoRsp {
	/**
	 * Explicit tag names here mix cases (ProductInfo, feeConfig, feeInfo) and must match the
	 * server exactly. Fields without a name bind to their own spelling, so renaming charpterList
	 * or isUserSDK changes the tag read.
	 */
	@Element(name = "ProductInfo", required = false)
	private ProductInfo productInfo;// 内容产品信息
	@Element(name = "CatalogInfo", required = false)
	private CatalogInfo catalogInfo;// 内容产品目录结构信息
	@ElementList(name = "BatchProductInfoList", required = false)
	private List<BatchProductInfo> batchProductInfoList;// 内容关联的打包信息
	@Element(name = "FascicleInfo", required = false)
	private FascicleInfo fascicleInfo;// 分册信息
	@Element(name = "feeConfig", required = false)
	private FeeConfig feeConfig;// 资费配置信息
	@Element(required = false)
	private String chargeMode;// 本次阅读计费方式
	@Element(required = false)
	private String chargeText;// 内容的收费方式
	@Element(required = false)
	private String couponInfo;// 优惠券节点信息
	@Element(required = false)
	private String contentType;// 内容类型
	@Element(required = false)
	private String isMixed;// 是否是混合资源
	@Element(required = false)
	private String isPrePackFinished;// 是否已经预先打包完毕
	@Element(required = false)
	private String isOrdered;// 是否已订购的标示
	@Element(name = "BatchFascicleInfo", required = false)
	private BatchFascicleInfo batchFascicleInfo;// 分册信息
	@Element(name = "feeInfo", required = false)
	private FeeInfo feeInfo;// 资费配置节点
	@Element(required = false)
	private String feeDescTxt;// 资费描述信息
	@Element(required = false)
	private String isUserSDK;// 是否来源于SDK内容
	/**
	 * subscribePhone, transId and mcpId belong together for the order call. None is checked here,
	 * so each may be null if its tag is absent.
	 */
	@Element(required = false)
	private String subscribePhone;// 订购接口需要使用到的参数订购手机号码
	@Element(required = false)
	private String transId;// 订购接口需要使用到的参数
	@Element(required = false)
	private String mcpId;// 订购接口需要使用到的参数SDK内容的mcpID
	@Element(required = false)
	private String userLevel;// 用户等级
	@Element(required = false)
	private String charpterList;// 是否可返回章节列表
	@Element(required = false)
	private String chapterNum;// cp提供章节数
	@Element(required = false)
	private String bookName;// 书名
	@Element(required = false)
	private String productType;// 订购资源子类
	@Element(required = false)
	private String productTypeDesc;// 资源子类文案描述
	@Element(required = false)
	private String userDiscount;// 用户等级权益
	@Element(required = false)
	private String showEquityStatus;// 是否显示权益
	/**
	 * None of the equity counts are parsed or defaulted here. A missing tag leaves null, not 0,
	 * unlike the int getters in GetReloadChapterInfoRsp.
	 */
	@Element(required = false)
	private String remainChapterEquityNum;// 章权益 剩余
	@Element(required = false)
	private String remainBookEquityNum;// 完本权益 剩余
	
	@Element(required = false)
	private String needDeductibleEquityNum;// 可抵扣的权益信息，返回数字标识，与剩余权益联合判断文案，权益相关功能
	@Element(required = false)
	private String isInKindleBlackList;//是否在Kindle黑名单中
	
	/**
	 * touristBindButton and isMiguAccount are plain strings like the rest. This class only maps
	 * tags to fields and applies no defaults.
	 */
	@Element(required=false)
	private String touristBindButton;//游客拉新业务，是否展示按钮，0不展示，1展示
	
	@Element(required=false)
	private String isMiguAccount;//是否是咪咕账号
	
	/**
	 * Flags such as isOrdered, isMixed and isPrePackFinished come back as raw strings. A missing
	 * tag gives null, so comparisons need to allow for it.
	 */
	public String getIsOrdered() {
		return isOrdered;
	}

	public void setIsOrdered(String isOrdered) {
		this.isOrdered = isOrdered;
	}

	public String getChargeMode() {
		return chargeMode;
	}

	public void setChargeMode(String chargeMode) {
		this.chargeMode = chargeMode;
	}

	public String getCouponInfo() {
		return couponInfo;
	}

	public void setCouponInfo(String couponInfo) {
		this.couponInfo = couponInfo;
	}

	public ProductInfo getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(ProductInfo productInfo) {
		this.productInfo = productInfo;
	}

	public CatalogInfo getCatalogInfo() {
		return catalogInfo;
	}

	public void setCatalogInfo(CatalogInfo catalogInfo) {
		this.catalogInfo = catalogInfo;
	}

	/**
	 * Returned as stored, not copied. It is null when BatchProductInfoList is missing.
	 */
	public List<BatchProductInfo> getBatchProductInfoList() {
		return batchProductInfoList;
	}

	public void setBatchProductInfoList(
			List<BatchProductInfo> batchProductInfoList) {
		this.batchProductInfoList = batchProductInfoList;
	}

	public FascicleInfo getFascicleInfo() {
		return fascicleInfo;
	}

	public void setFascicleInfo(FascicleInfo fascicleInfo) {
		this.fascicleInfo = fascicleInfo;
	}

	public String getChargeText() {
		return chargeText;
	}

	public void setChargeText(String chargeText) {
		this.chargeText = chargeText;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getIsMixed() {
		return isMixed;
	}

	public void setIsMixed(String isMixed) {
		this.isMixed = isMixed;
	}

	public String getIsPrePackFinished() {
		return isPrePackFinished;
	}

	public void setIsPrePackFinished(String isPrePackFinished) {
		this.isPrePackFinished = isPrePackFinished;
	}

	public BatchFascicleInfo getBatchFascicleInfo() {
		return batchFascicleInfo;
	}

	public void setBatchFascicleInfo(BatchFascicleInfo batchFascicleInfo) {
		this.batchFascicleInfo = batchFascicleInfo;
	}

	/**
	 * Null when no feeInfo tag came, so its fields can be reached only after a null check.
	 */
	public FeeInfo getFeeInfo() {
		return feeInfo;
	}

	public void setFeeInfo(FeeInfo feeInfo) {
		this.feeInfo = feeInfo;
	}

	public FeeConfig getFeeConfig() {
		return feeConfig;
	}

	public void setFeeConfig(FeeConfig feeConfig) {
		this.feeConfig = feeConfig;
	}

	public String getFeeDescTxt() {
		return feeDescTxt;
	}

	public void setFeeDescTxt(String feeDescTxt) {
		this.feeDescTxt = feeDescTxt;
	}

	public String getIsUserSDK() {
		return isUserSDK;
	}

	public void setIsUserSDK(String isUserSDK) {
		this.isUserSDK = isUserSDK;
	}

	public String getSubscribePhone() {
		return subscribePhone;
	}

	public void setSubscribePhone(String subscribePhone) {
		this.subscribePhone = subscribePhone;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getMcpId() {
		return mcpId;
	}

	public void setMcpId(String mcpId) {
		this.mcpId = mcpId;
	}

	public String getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	public String getCharpterList() {
		return charpterList;
	}

	public void setCharpterList(String charpterList) {
		this.charpterList = charpterList;
	}

	public String getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(String chapterNum) {
		this.chapterNum = chapterNum;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductTypeDesc() {
		return productTypeDesc;
	}

	public void setProductTypeDesc(String productTypeDesc) {
		this.productTypeDesc = productTypeDesc;
	}

	public String getUserDiscount() {
		return userDiscount;
	}

	public void setUserDiscount(String userDiscount) {
		this.userDiscount = userDiscount;
	}

	public String getShowEquityStatus() {
		return showEquityStatus;
	}

	public void setShowEquityStatus(String showEquityStatus) {
		this.showEquityStatus = showEquityStatus;
	}

	public String getRemainChapterEquityNum() {
		return remainChapterEquityNum;
	}

	public void setRemainChapterEquityNum(String remainChapterEquityNum) {
		this.remainChapterEquityNum = remainChapterEquityNum;
	}
	
	public String getRemainBookEquityNum() {
		return remainBookEquityNum;
	}

	public void setRemainBookEquityNum(String remainBookEquityNum) {
		this.remainBookEquityNum = remainBookEquityNum;
	}

	public String getNeedDeductibleEquityNum() {
		return needDeductibleEquityNum;
	}

	public void setNeedDeductibleEquityNum(String needDeductibleEquityNum) {
		this.needDeductibleEquityNum = needDeductibleEquityNum;
	}
	
	public String getIsInKindleBlackList() {
		return isInKindleBlackList;
	}
	
	public void setIsInKindleBlackList(String isInKindleBlackList) {
		this.isInKindleBlackList = isInKindleBlackList;
	}
	
	public String getTouristBindButton() {
		return touristBindButton;
	}
	
	public void setTouristBindButton(String touristBindButton) {
		this.touristBindButton = touristBindButton;
	}
	
	public String getIsMiguAccount() {
		return isMiguAccount;
	}
	
	public void setIsMiguAccount(String isMiguAccount) {
		this.isMiguAccount = isMiguAccount;
	}
}
