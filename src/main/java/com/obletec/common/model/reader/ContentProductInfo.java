/*
 * Holds the purchase and pricing state for one content product: order status, fees and tickets,
 * catalog data, pay options built from ContentProductInfo_XMLDataParser.PayInfo, equity-coupon
 * counts, an audition stream and the IDs of neighbouring chapters. Most fields are public and are
 * written directly, the rest are private with plain accessors, and no method validates or converts
 * any value. The class is Serializable with a fixed serialVersionUID, and it is Cloneable with a
 * shallow clone, so a copy shares its lists and nested objects with the original.
 */
package com.obletec.common.model.reader;

import com.obletec.common.presenter.xmlparser.ContentProductInfo_XMLDataParser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：记录和处理ContentProductInfo相关业务
 * 
 */
public class ContentProductInfo implements Serializable, Cloneable
{
    /**
     * Fixed so that serialized instances still match after compatible field changes; changing it
     * makes data serialized earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8740155032066531047L;

    public String bindCMCC;

    /**
     * A primitive boolean, so a new instance starts as not ordered, while the string flags around
     * it start as null.
     */
    public boolean isOrdered;

    /**
     * 支付方式
     */
    public String chargeMode;

    /**
     * 类型
     */
    public String orderType;

    /**
     * 资源类型
     */
    public String resourceType;

    public String productID;

    public String volume;

    public String chapter;

    public String startVolume;

    public String startChapter;

    public String totalPurchaseNum;

    public String chaptersize;

    public String remainTicket;

    public String fee;

    public String vipFee;

    public String ticketEnough;

    public String isAdd;

    public String newFeeDesc;

    public String newFeeImageUrl;

    public String noodFeeUrl;

    public String productName;

    public String isTicket;

    /**
     * 目录编码
     */
    public String catalogId;

    /**
     * 目录链接
     */
    public String catalogUrl;

    /**
     * 目录名称
     */
    public String catalogName;

    /**
     * 目录相关信息
     */
    public String cataLogDesc;
    
    /**
     * 付费信息
     */
    private ArrayList<ContentProductInfo_XMLDataParser.PayInfo> payInfoList;
    
	/**
	 * 其他付费信息
	 */
	private ContentProductInfo_XMLDataParser.PayInfo otherPayInfo;

	/**
	 * Stores the caller's list itself, so later changes to that list show up through
	 * getPayInfoList and in every clone.
	 */
	public void setPayInfoList(
			ArrayList<ContentProductInfo_XMLDataParser.PayInfo> list) {
		payInfoList = list;
	}

	public ArrayList<ContentProductInfo_XMLDataParser.PayInfo> getPayInfoList() {
		return payInfoList;
	}

	public ContentProductInfo_XMLDataParser.PayInfo getOtherPayInfo() {
		return otherPayInfo;
	}

	public void setOtherPayInfo(
			ContentProductInfo_XMLDataParser.PayInfo otherPayInfo) {
		this.otherPayInfo = otherPayInfo;
	}


    
    /**
     * Starts at 0 and is an int, unlike the text field of the same name in BatchFascicleInfo.
     */
    public int touristBindButton = 0;

    /**
     * 话费支付标志
     */
    public String isUserSDK;

    /**
     * 绑定的手机号
     */
    public String subscribePhone;

    public String transId;

    public String userLevel;

    /**
     * 书名
     */
    public String bookName;

    /**
     * 类型 00图书 01期刊（杂志） 02数字报 03文集（文集产品，一般出现在有声空间里，是一个合辑）
     */
    public String productType;

    public String productTypeDesc;

    /**
     * 用户折扣
     */
    public String userDiscount;

    /**
     * CP编码
     */
    public String cp_id;

    /**
     * 充值提示语
     */
    public String charpterList;

    public String chapterNum;

    /**
     * 购买失败的批量章节列表
     */
    public String mChapterList;

    public String mChapterNum;
    
    // 用户引导文字
    public String userGuidedText;

    // 用户引导图片Url
    public String userGuidedUrl;

    /**
     * 是否绑定咪咕账号
     */
    public String isMiguAccount;

    /**
     * 顶部文案（咪咕活动）
     */
    public String topBannerText;

    /**
     * 提示文本
     */
    public String warmTipsText;

    /**
     * 是否打开书票，1：打开，0：关闭
     */
    public String isOpenBookTicket;

    /**
     * 提交购赠类型，1为购买，2为人赠，3为机赠
     */
    public String isIncludePresentTicket;

    // 章节权益
    private String showEquityStatus;

    // 章节使用权益券数量
    private String remainChapterEquityNum;

    // 书籍使用权益券数量
    private String remainBookEquityNum;

    // 当前章节使用权益数量
    private String needDeductibleEquityNum;

    /**
     * 权益信息列表
     */
    public ArrayList<LevelInfo> levelInfoList;


    /**
     * Object.clone copies each field's value, so strings and primitives become independent, but
     * payInfoList, otherPayInfo, levelInfoList and auditionStream stay shared. For example, adding
     * a PayInfo to the clone's list also adds it to the original's list.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public String getShowEquityStatus()
    {
        return showEquityStatus;
    }

    public String getRemainChapterEquityNum()
    {
        return remainChapterEquityNum;
    }

    public String getRemainBookEquityNum()
    {
        return remainBookEquityNum;
    }

    public String getNeedDeductibleEquityNum()
    {
        return needDeductibleEquityNum;
    }

    public void setShowEquityStatus(String showEquityStatus)
    {
        this.showEquityStatus = showEquityStatus;
    }

    public void setRemainChapterEquityNum(String remainChapterEquityNum)
    {
        this.remainChapterEquityNum = remainChapterEquityNum;
    }

    public void setRemainBookEquityNum(String remainBookEquityNum)
    {
        this.remainBookEquityNum = remainBookEquityNum;
    }

    public void setNeedDeductibleEquityNum(String needDeductibleEquityNum)
    {
        this.needDeductibleEquityNum = needDeductibleEquityNum;
    }

    /**
     * levelInfoList is also public, so the getter and setter are not the only way to read or
     * replace it.
     */
    public ArrayList<LevelInfo> getLevelInfoList()
    {
        return levelInfoList;
    }

    public void setLevelInfoList(ArrayList<LevelInfo> levelInfoList)
    {
        this.levelInfoList = levelInfoList;
    }


    /**
     * 章节是否支持试听，需要设置该变量，用于有声书
     */
    private boolean hasAuditionResource;


    /**
     * Starts as false until setHasAuditionResource is called; it holds a boolean, whereas
     * ChapterInfoSubChapterInfoList holds the "1" or "0" text.
     */
    public boolean hasAuditionResource()
    {
        return hasAuditionResource;
    }

    public void setHasAuditionResource(boolean hasAuditionResource)
    {
        this.hasAuditionResource = hasAuditionResource;
    }

    /**
     * Stays null until setAuditionStream is called, and it is shared rather than copied when the
     * object is cloned.
     */
    private StreamAudition auditionStream;

    public StreamAudition getAuditionStream()
    {
        return auditionStream;
    }

    public void setAuditionStream(StreamAudition auditionStream)
    {
        this.auditionStream = auditionStream;
    }

    /**
     * 上一章节
     */
    private String prevChapterId;

    /**
     * Plain text ID of the previous chapter, null until set; nothing here checks it against
     * nextChapterId.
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
     * 下一章节
     */
    private String nextChapterId;

    public String getNextChapterId()
    {
        return nextChapterId;
    }

    public void setNextChapterId(String nextChapterId)
    {
        this.nextChapterId = nextChapterId;
    }
    
    /**
     * 是否支持下载
     */
    private boolean isSupportDownload;
    
    /**
     * The getter is isSupportDownload and the setter is setSupportDownload, so bean-style tools
     * see a property named supportDownload.
     */
    public boolean isSupportDownload()
    {
        return isSupportDownload;
    }

    public void setSupportDownload(boolean isSupportDownload)
    {
        this.isSupportDownload = isSupportDownload;
    }

    /**
     * Leaves out newFeeImageUrl, the user-guide, Migu, banner, tips and book-ticket fields,
     * levelInfoList, the audition values, the neighbouring chapter IDs and isSupportDownload.
     * Quoted strings print a null as 'null', so fee='null' cannot be told apart from the literal
     * text null.
     */
    @Override
    public String toString() {
        return "ContentProductInfo{" +
                "bindCMCC='" + bindCMCC + '\'' +
                ", isOrdered=" + isOrdered +
                ", chargeMode='" + chargeMode + '\'' +
                ", orderType='" + orderType + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", productID='" + productID + '\'' +
                ", volume='" + volume + '\'' +
                ", chapter='" + chapter + '\'' +
                ", startVolume='" + startVolume + '\'' +
                ", startChapter='" + startChapter + '\'' +
                ", totalPurchaseNum='" + totalPurchaseNum + '\'' +
                ", chaptersize='" + chaptersize + '\'' +
                ", remainTicket='" + remainTicket + '\'' +
                ", fee='" + fee + '\'' +
                ", vipFee='" + vipFee + '\'' +
                ", ticketEnough='" + ticketEnough + '\'' +
                ", isAdd='" + isAdd + '\'' +
                ", newFeeDesc='" + newFeeDesc + '\'' +
                ", noodFeeUrl='" + noodFeeUrl + '\'' +
                ", productName='" + productName + '\'' +
                ", isTicket='" + isTicket + '\'' +
                ", catalogId='" + catalogId + '\'' +
                ", catalogUrl='" + catalogUrl + '\'' +
                ", catalogName='" + catalogName + '\'' +
                ", cataLogDesc='" + cataLogDesc + '\'' +
                ", payInfoList=" + payInfoList +
                ", otherPayInfo=" + otherPayInfo +
                ", touristBindButton=" + touristBindButton +
                ", isUserSDK='" + isUserSDK + '\'' +
                ", subscribePhone='" + subscribePhone + '\'' +
                ", transId='" + transId + '\'' +
                ", userLevel='" + userLevel + '\'' +
                ", bookName='" + bookName + '\'' +
                ", productType='" + productType + '\'' +
                ", productTypeDesc='" + productTypeDesc + '\'' +
                ", userDiscount='" + userDiscount + '\'' +
                ", cp_id='" + cp_id + '\'' +
                ", charpterList='" + charpterList + '\'' +
                ", chapterNum='" + chapterNum + '\'' +
                ", mChapterList='" + mChapterList + '\'' +
                ", mChapterNum='" + mChapterNum + '\'' +
                ", showEquityStatus='" + showEquityStatus + '\'' +
                ", remainChapterEquityNum='" + remainChapterEquityNum + '\'' +
                ", remainBookEquityNum='" + remainBookEquityNum + '\'' +
                ", needDeductibleEquityNum='" + needDeductibleEquityNum + '\'' +
                '}';
    }
}
