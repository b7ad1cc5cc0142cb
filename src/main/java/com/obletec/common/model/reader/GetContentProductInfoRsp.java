/*
 * Holds the reply to a content product-info query, filled from XML by the Simple XML framework
 * through the annotation on each field. The reader creates the object and copies each child
 * element into the field whose name matches. Callers then read the values through the getters, and
 * the setters let code build or change a reply by hand. Every element is optional, so any field
 * whose element is absent stays null. Flags, counts and ids all stay as raw strings, and callers
 * must parse them and check for null themselves.
 */
package com.obletec.common.model.reader;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the reader skip child elements that have no matching field, so an extra
 * element in a reply does not fail the parse. The root element must still be named
 * GetContentProductInfoRsp.
 */
@Root(name = "GetContentProductInfoRsp", strict = false)
public class GetContentProductInfoRsp
{
    /**
     * An element with no name attribute takes its name from the field, so renaming this field or
     * any other unnamed field changes which XML element it reads. The value stays text and is not
     * turned into a boolean.
     */
    @Element(required = false)
    private String isOrdered;
    
    /**
     * Read as plain text like the other flags; nothing in this class gives its values a meaning.
     */
    @Element(required = false)
    private String isInKindleBlackList;

    /**
     * An absent element leaves null rather than a negative value, so null and an explicit "no" are
     * two different states for callers.
     */
    @Element(required = false)
    private String isMixed;

    /**
     * Another text flag. It is independent of the other flags, and the class does not check them
     * against each other.
     */
    @Element(required = false)
    private String isPrePackFinished;

    /**
     * Nested object read from the ProductInfo child element. The explicit null matches the Java
     * default and is what remains when the element is missing.
     */
    @Element(name = "ProductInfo", required = false)
    private ProductInfo productInfo = null;

    /**
     * Read from the FascicleInfo element. Like every nested object here, it is null when the reply
     * leaves it out.
     */
    @Element(name = "FascicleInfo", required = false)
    private FascicleInfo fascicleInfo = null;

    /**
     * Read from BatchFascicleInfo. This object and the list below are separate elements, and the
     * class neither requires them nor keeps them in step.
     */
    @Element(name = "BatchFascicleInfo", required = false)
    private BatchFascicleInfo batchFascicleInfo = null;

    /**
     * A named ElementList reads a wrapper element called BatchProductInfoList and turns its
     * children into the entries. If the wrapper is absent the field stays null, not an empty list,
     * so check for null before iterating.
     */
    @ElementList(name="BatchProductInfoList", required=false)
    private List<BatchProductInfo> batchProductInfoList = null;

    /**
     * Read from the CatalogInfo element, or null when it is absent.
     */
    @Element(name = "CatalogInfo", required = false)
    private CatalogInfo catalogInfo = null;
    
    /**
     * The explicit lower-case name ties this field to the stream element whatever the field is
     * called. It matches the root name declared on StreamAudition.
     */
    @Element(name = "stream", required = false)
    private StreamAudition stream = null;
    
    /**
     * 内容的计费方式
     */
    @Element(required = false)
    private String chargeMode;

    /**
     * 内容的优惠券提示信息
     */
    @Element(required = false)
    private String couponInfo;

    /**
     * 按章计费信息
     */
    @Element(name = "feeInfo", required = false)
    private FeeInfo feeInfo = null;

    /**
     * 是否点播音/视频
     */
    @Element(required = false)
    private String contentType;

    /**
     * The explicit name pins this field to the feeConfig element even if the field is renamed.
     */
    @Element(name = "feeConfig", required = false)
    private FeeConfig feeConfig = null;

    /**
     * 内容计费描述
     */
    @Element(required = false)
    private String chargeText;

    /**
     * 订购信息的描述
     */
    @Element(required = false)
    private String feeDescTxt;

    /**
     * Kept as the raw text received, or null.
     */
    @Element(required = false)
    private String isUserSDK;

    /**
     * 订购的手机号
     */
    @Element(required = false)
    private String subscribePhone;

    /**
     * 订购的传输ID
     */
    @Element(required = false)
    private String transId;

    /**
     * Read from the mcpId element as text. The class gives it no format.
     */
    @Element(required = false)
    private String mcpId;

    /**
     * 用户的会员级别
     */
    @Element(required = false)
    private String userLevel;

    /**
     * The element name keeps this spelling. If the field is renamed without changing the XML, the
     * value silently stays null, because strict is off and the element is optional.
     */
    @Element(required = false)
    private String charpterList;

    /**
     * 不同资费档次的优惠章节数列表
     */
    @Element(required = false)
    private String chapterNum;

    /**
     * The book name exactly as received. It is separate from any name inside the nested objects.
     */
    @Element(required = false)
    private String bookName;

    /**
     * 商品的类别
     */
    @Element(required = false)
    private String productType;

    /**
     * 商品的类别名,与productType一起使用。
     */
    @Element(required = false)
    private String productTypeDesc;

    /**
     * 用户的折扣数值
     */
    @Element(required = false)
    private String userDiscount;

    /**
     * 会员权益展示状态字段
     */
    @Element(required = false)
    private String showEquityStatus = null;

    /**
     * 剩余章节抵扣数量
     */
    @Element(required = false)
    private String remainChapterEquityNum = null;

    /**
     * 剩余书籍抵扣数量
     */
    @Element(required = false)
    private String remainBookEquityNum = null;

    /**
     * 本章是否需要抵扣 1：需要抵扣 0：不需要抵扣
     */
    @Element(required = false)
    private String needDeductibleEquityNum = null;

    /**
     * 游客态绑定按钮是否显示 true:显示绑定按钮，false：不显示绑定按钮。
     */
    @Element(required = false)
    private String touristBindButton = null;

    /**
     * 用户是否为咪咕号用户 1：是 0：不是
     */
    @Element(required = false)
    private String isMiguAccount = null;

    /**
     * 是否存在试听章 1：是 0：不是
     */
    @Element(required = false)
    private String hasAuditionResource = null;

    /**
     * 上一章ID
     */
    @Element(required = false)
    private String prevChapterId;

    /**
     * 下一章ID
     */
    @Element(required = false)
    private String nextChapterId;

    /**
     * 内容商品包月是否可下载开关 1 可下载 0 不可下载。
     */
    @Element(required = false)
    private String supportDownloadFlag;

    /**
     * Returns the raw text or null. No parsing or default value is applied, so compare it as a
     * string.
     */
    public String getIsOrdered()
    {
        return isOrdered;
    }

    public void setIsOrdered(String isOrdered)
    {
        this.isOrdered = isOrdered;
    }

    public String getChargeMode()
    {
        return chargeMode;
    }

    public void setChargeMode(String chargeMode)
    {
        this.chargeMode = chargeMode;
    }

    public String getCouponInfo()
    {
        return couponInfo;
    }

    public void setCouponInfo(String couponInfo)
    {
        this.couponInfo = couponInfo;
    }

    public ProductInfo getProductInfo()
    {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo)
    {
        this.productInfo = productInfo;
    }
    
    public CatalogInfo getCatalogInfo()
    {
        return this.catalogInfo;
    }
    
    public void setCatalogInfo(CatalogInfo catalogInfo)
    {
        this.catalogInfo = catalogInfo;
    }
    
    /**
     * Returns the stored list itself, not a copy, so a caller that changes it also changes this
     * reply. It can be null, as noted at the field.
     */
    public List<BatchProductInfo> getBatchProductInfoList()
    {
        return batchProductInfoList;
    }

    /**
     * Stores the given reference directly. Later changes to that list by the caller show through
     * the getter.
     */
    public void setBatchProductInfoList(List<BatchProductInfo> batchProductInfoList)
    {
        this.batchProductInfoList = batchProductInfoList;
    }
    
    public FascicleInfo getFascicleInfo()
    {
        return fascicleInfo;
    }
    
    public void setFascicleInfo(FascicleInfo fascicleInfo)
    {
        this.fascicleInfo = fascicleInfo;
    }

    public String getChargeText()
    {
        return chargeText;
    }

    public void setChargeText(String chargeText)
    {
        this.chargeText = chargeText;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getIsMixed()
    {
        return isMixed;
    }

    public void setIsMixed(String isMixed)
    {
        this.isMixed = isMixed;
    }

    public String getIsPrePackFinished()
    {
        return isPrePackFinished;
    }

    public void setIsPrePackFinished(String isPrePackFinished)
    {
        this.isPrePackFinished = isPrePackFinished;
    }

    public BatchFascicleInfo getBatchFascicleInfo()
    {
        return batchFascicleInfo;
    }

    public void setBatchFascicleInfo(BatchFascicleInfo batchFascicleInfo)
    {
        this.batchFascicleInfo = batchFascicleInfo;
    }

    public FeeInfo getFeeInfo()
    {
        return feeInfo;
    }

    public void setFeeInfo(FeeInfo feeInfo)
    {
        this.feeInfo = feeInfo;
    }

    public FeeConfig getFeeConfig()
    {
        return feeConfig;
    }

    public void setFeeConfig(FeeConfig feeConfig)
    {
        this.feeConfig = feeConfig;
    }

    public String getFeeDescTxt()
    {
        return feeDescTxt;
    }

    public void setFeeDescTxt(String feeDescTxt)
    {
        this.feeDescTxt = feeDescTxt;
    }

    public String getIsUserSDK()
    {
        return isUserSDK;
    }

    public void setIsUserSDK(String isUserSDK)
    {
        this.isUserSDK = isUserSDK;
    }

    public String getSubscribePhone()
    {
        return subscribePhone;
    }

    public void setSubscribePhone(String subscribePhone)
    {
        this.subscribePhone = subscribePhone;
    }

    public String getTransId()
    {
        return transId;
    }

    public void setTransId(String transId)
    {
        this.transId = transId;
    }

    public String getMcpId()
    {
        return mcpId;
    }

    public void setMcpId(String mcpId)
    {
        this.mcpId = mcpId;
    }

    public String getUserLevel()
    {
        return userLevel;
    }

    public void setUserLevel(String userLevel)
    {
        this.userLevel = userLevel;
    }

    public String getCharpterList()
    {
        return charpterList;
    }

    public void setCharpterList(String charpterList)
    {
        this.charpterList = charpterList;
    }

    public String getChapterNum()
    {
        return chapterNum;
    }

    public void setChapterNum(String chapterNum)
    {
        this.chapterNum = chapterNum;
    }

    public String getBookName()
    {
        return bookName;
    }

    public void setBookName(String bookName)
    {
        this.bookName = bookName;
    }

    public String getProductType()
    {
        return productType;
    }

    public void setProductType(String productType)
    {
        this.productType = productType;
    }

    public String getProductTypeDesc()
    {
        return productTypeDesc;
    }

    public void setProductTypeDesc(String productTypeDesc)
    {
        this.productTypeDesc = productTypeDesc;
    }

    public String getUserDiscount()
    {
        return userDiscount;
    }

    public void setUserDiscount(String userDiscount)
    {
        this.userDiscount = userDiscount;
    }

    /**
     * Returns the status text as received, or null when the element was absent.
     */
    public String getShowEquityStatus()
    {
        return showEquityStatus;
    }

    public void setShowEquityStatus(String showEquityStatus)
    {
        this.showEquityStatus = showEquityStatus;
    }

    public String getRemainChapterEquityNum()
    {
        return remainChapterEquityNum;
    }

    public void setRemainChapterEquityNum(String remainChapterEquityNum)
    {
        this.remainChapterEquityNum = remainChapterEquityNum;
    }

    public String getRemainBookEquityNum()
    {
        return remainBookEquityNum;
    }

    public void setRemainBookEquityNum(String remainBookEquityNum)
    {
        this.remainBookEquityNum = remainBookEquityNum;
    }

    /**
     * Returns "1" or "0" as text, per the field comment, or null. Null is neither value, so a
     * check written as "1".equals(value) treats absent as "no".
     */
    public String getNeedDeductibleEquityNum()
    {
        return needDeductibleEquityNum;
    }

    public void setNeedDeductibleEquityNum(String needDeductibleEquityNum)
    {
        this.needDeductibleEquityNum = needDeductibleEquityNum;
    }

    public String getIsInKindleBlackList()
    {
        return isInKindleBlackList;
    }

    public void setIsInKindleBlackList(String isInKindleBlackList)
    {
        this.isInKindleBlackList = isInKindleBlackList;
    }

    /**
     * The value arrives as the text "true" or "false", not a boolean. Null means the element was
     * missing.
     */
    public String getTouristBindButton()
    {
        return touristBindButton;
    }

    public void setTouristBindButton(String touristBindButton)
    {
        this.touristBindButton = touristBindButton;
    }

    public String getIsMiguAccount()
    {
        return isMiguAccount;
    }

    public void setIsMiguAccount(String isMiguAccount)
    {
        this.isMiguAccount = isMiguAccount;
    }

    public String getHasAuditionResource()
    {
        return hasAuditionResource;
    }

    public void setHasAuditionResource(String hasAuditionResource)
    {
        this.hasAuditionResource = hasAuditionResource;
    }

    /**
     * Returns the nested audio details read from the stream element, or null when the reply has
     * none.
     */
    public StreamAudition getStream()
    {
        return stream;
    }

    public void setStream(StreamAudition stream)
    {
        this.stream = stream;
    }

    /**
     * The previous chapter id as text, or null when the element is missing.
     */
    public String getPrevChapterId()
    {
        return prevChapterId;
    }

    public void setPrevChapterId(String prevChapterId)
    {
        this.prevChapterId = prevChapterId;
    }

    /**
     * The next chapter id as text, or null when the element is missing.
     */
    public String getNextChapterId()
    {
        return nextChapterId;
    }

    public void setNextChapterId(String nextChapterId)
    {
        this.nextChapterId = nextChapterId;
    }

    /**
     * Returns "1" or "0" as text, per the field comment, or null. Callers decide how to treat
     * null.
     */
    public String getSupportDownloadFlag()
    {
        return supportDownloadFlag;
    }

    public void setSupportDownloadFlag(String supportDownloadFlag)
    {
        this.supportDownloadFlag = supportDownloadFlag;
    }
}
