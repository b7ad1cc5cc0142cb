/*
 * Describes the charging details of a purchase, which Simple XML fills from a feeInfo element:
 * prices, ticket and binding flags, prompt texts with a guide link, the order and resource types,
 * the volume and chapter position, and purchase counts. Two nested lists are read from wrapper
 * elements named levelInfoList and payInfoList into LevelInfo and PayInfo objects. Every element
 * is optional and undeclared ones are ignored, so any part may be missing and leave its field
 * null. All scalar values stay raw strings, and whoever reads the numbers and flags must parse
 * them.
 */
package com.obletec.common.model.reader;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 简介：<br>
 * 收费信息 feeInfo 字段对应的实体。
 */
@Root(name = "feeInfo", strict = false)
public class FeeInfo {

    /**
     * <b>功能：</b>价格 <br>
     */
    @Element(required = false)
    private String fee;
    
    /**
     *<b>功能：</b> 会员价<br>
     */
    @Element(required = false)
    private String vipFee;
    
    /**
     *<b>功能：</b> 席位是否充足<br>
     */
    @Element(required = false)
    private String ticketEnough;
    
    /**
     *<b>功能：</b> 是否绑定CMCC<br>
     */
    @Element(required = false)
    private String bindCMCC;
    
    /**
     *<b>功能：</b> 是否开通图书席位<br>
     */
    @Element(required = false)
    private String isOpenBookTicket;
    
    /**
     *<b>功能：</b> 等级信息列表<br>
     */
    @ElementList(name = "levelInfoList", required = false)
    private ArrayList<LevelInfo> levelInfoList;
    
    /**
     *<b>功能：</b> 是否包含赠送席位<br>
     */
    @Element(required = false)
    private String isIncludePresentTicket;
    
    /**
     *<b>功能：</b> 顶部横幅提示文字<br>
     */
    @Element(required = false)
    private String topBannerText;
    
    /**
     *<b>功能：</b> 温馨提示文字<br>
     */
    @Element(required = false)
    private String warmTipsText;
    
    /**
     *<b>功能：</b> 用户引导文字<br>
     */
    @Element(required = false)
    private String userGuidedText;
    
    /**
     *<b>功能：</b> 用户引导文字对应的url<br>
     */
    @Element(required = false)
    private String userGuidedUrl;
    
    /**
     * Read from a payInfoList wrapper element whose children become PayInfo entries; if the
     * wrapper is absent, the field stays null rather than becoming an empty list.
     */
    @ElementList(name = "payInfoList", required = false)
    private List<PayInfo> payInfoList;
   
    
    /**
     * <b>功能：</b>订购类型<br>
     * */
    @Element(required = false)
    private String orderType;
    
    /**
     * <b>功能：</b>资源类型<br>
     * */
    @Element(required = false)
    private String resourceType;
    
    /**
     * <b>功能：</b>产品ID<br>
     * */
    @Element(required = false)
    private String productID;
    
    /**
     * <b>功能：</b>当前卷<br>
     * */
    @Element(required = false)
    private String volume;
    
    /**
     * <b>功能：</b>当前章节<br>
     * */
    @Element(required = false)
    private String chapter;
    
    /**
     * <b>功能：</b>起始卷<br>
     * */
    @Element(required = false)
    private String startVolume;
    
    /**
     * <b>功能：</b>起始章<br>
     * */
    @Element(required = false)
    private String startChapter;
    
    /**
     * <b>功能：</b>总共购买的数量<br>
     * */
    @Element(required = false)
    private String totalPurchaseNum;
    
    /**
     * <b>功能：</b>章节大小<br>
     * */
    @Element(required = false)
    private String chaptersize;
    
    /**
     * <b>功能：</b>剩余席位<br>
     * */
    @Element(required = false)
    private String remainTicket;

    
    

    /**
     * Returns the stored list itself, so changes the caller makes are seen by every other holder
     * of this object.
     */
    public List<PayInfo> getPayInfoList() {
        return payInfoList;
    }

    public void setPayInfoList(List<PayInfo> payInfoList) {
        this.payInfoList = payInfoList;
    }

    /**
     * The order and resource types are the raw codes from the response; this class does not check
     * them against any set of values.
     */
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

    /**
     * Volume and chapter give the current position as strings; nothing here compares them with
     * startVolume or startChapter.
     */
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

    /**
     * The purchase count is text; Integer.parseInt throws NumberFormatException when it is null or
     * not a number, so check it before converting.
     */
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

    /**
     * The number of remaining tickets also arrives as text and is null when the response omits it.
     */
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

    /**
     * ticketEnough, bindCMCC and isOpenBookTicket are each a string flag that is null when absent;
     * this class does not fix their accepted values.
     */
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

    /**
     * Unlike payInfoList, this list is typed as ArrayList, so the setter accepts only an ArrayList
     * and the getter hands back the stored instance.
     */
    public ArrayList<LevelInfo> getLevelInfoList() {
        return levelInfoList;
    }

    public void setLevelInfoList(ArrayList<LevelInfo> levelInfoList) {
        this.levelInfoList = levelInfoList;
    }

    public String getIsIncludePresentTicket() {
        return isIncludePresentTicket;
    }

    public void setIsIncludePresentTicket(String isIncludePresentTicket) {
        this.isIncludePresentTicket = isIncludePresentTicket;
    }

    /**
     * The banner, tip and guide texts are kept as received; userGuidedUrl goes with
     * userGuidedText, but nothing here requires both to be present.
     */
    public String getTopBannerText() {
        return topBannerText;
    }

    public void setTopBannerText(String topBannerText) {
        this.topBannerText = topBannerText;
    }

    public String getWarmTipsText() {
        return warmTipsText;
    }

    public void setWarmTipsText(String warmTipsText) {
        this.warmTipsText = warmTipsText;
    }

    public String getUserGuidedText() {
        return userGuidedText;
    }

    public void setUserGuidedText(String userGuidedText) {
        this.userGuidedText = userGuidedText;
    }

    public String getUserGuidedUrl() {
        return userGuidedUrl;
    }

    public void setUserGuidedUrl(String userGuidedUrl) {
        this.userGuidedUrl = userGuidedUrl;
    }

}
