package com.obletec.common.model.reader;

import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A content (book, magazine, listening book) as the getContentInfo answer describes it: its
 * names, people, counts and marks as the server sent them (text), and for a magazine its chapters.
 */
@Root(name = "ContentInfo", strict = false)
public class ContentInfo {

    @Element(required = false)
    private String authorID;

    @Element(required = false)
    private String authorName;

    @Element(required = false)
    private String bigLogo;

    @Element(required = false)
    private String breedID;

    @Element(required = false)
    private String breedName;

    @Element(required = false)
    private String canBookUpdate;

    @Element(required = false)
    private String canDownload;

    @Element(required = false)
    private String canMagazineUpdate;

    @Element(required = false)
    private String chargeDesc;

    @Element(required = false)
    private String chargeMode;

    @Element(required = false)
    private String clickValue;

    @Element(required = false)
    private String commentValue;

    @Element(required = false)
    private String containBookBar;

    @Element(required = false)
    private String contentId;

    @Element(required = false)
    private String contentMark;

    @Element(required = false)
    private String contentName;

    @Element(required = false)
    private String contentSize;

    @Element(required = false)
    private String contentType;

    @Element(required = false)
    private String count;

    @Element(required = false)
    private String description;

    @Element(required = false)
    private String fascicleDesc;

    @Element(required = false)
    private String favoriteValue;

    @Element(required = false)
    private String flowerValue;

    @Element(required = false)
    private String freeChapterSize;

    @Element(required = false)
    private String hasPhysicalContent;

    @Element(required = false)
    private String isFinished;

    @Element(required = false)
    private String isUpdate;

    @Element(required = false)
    private String listenerValue;

    @Element(required = false)
    private String longDescription;

    @Element(required = false)
    private String mark;

    @Element(required = false)
    private String markUsersCount;

    @Element(required = false)
    private String monthlyTicketValue;

    @Element(required = false)
    private String myMark;

    @Element(required = false)
    private String physicalContentID;

    @Element(required = false)
    private String readerValue;

    @Element(required = false)
    private String recommendedValue;

    @Element(required = false)
    private String serialContentCount;

    @Element(required = false)
    private String serialID;

    @Element(required = false)
    private String serialName;

    @Element(required = false)
    private String smallLogo;

    @Element(required = false)
    private String speaker;

    @Element(required = false)
    private String speakerID;

    @Element(required = false)
    private String subscriptionValue;

    @Element(required = false)
    private String totalChapterCount;

    @Element(required = false)
    private String totalTime;

    @Element(required = false)
    private String wapURL;

    @Element(required = false)
    private CatalogInfo catalogInfo;

    @ElementList(name = "MagazineChapterInfoList", entry = "MagazineChapterInfo", required = false)
    private List<MagazineChapterInfo> magazineChapterInfoList;

    public String getAuthorID() {
        return authorID;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getBigLogo() {
        return bigLogo;
    }

    public void setBigLogo(String bigLogo) {
        this.bigLogo = bigLogo;
    }

    public String getBreedID() {
        return breedID;
    }

    public void setBreedID(String breedID) {
        this.breedID = breedID;
    }

    public String getBreedName() {
        return breedName;
    }

    public void setBreedName(String breedName) {
        this.breedName = breedName;
    }

    public String getCanBookUpdate() {
        return canBookUpdate;
    }

    public void setCanBookUpdate(String canBookUpdate) {
        this.canBookUpdate = canBookUpdate;
    }

    public String getCanDownload() {
        return canDownload;
    }

    public void setCanDownload(String canDownload) {
        this.canDownload = canDownload;
    }

    public String getCanMagazineUpdate() {
        return canMagazineUpdate;
    }

    public void setCanMagazineUpdate(String canMagazineUpdate) {
        this.canMagazineUpdate = canMagazineUpdate;
    }

    public String getChargeDesc() {
        return chargeDesc;
    }

    public void setChargeDesc(String chargeDesc) {
        this.chargeDesc = chargeDesc;
    }

    public String getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(String chargeMode) {
        this.chargeMode = chargeMode;
    }

    public String getClickValue() {
        return clickValue;
    }

    public void setClickValue(String clickValue) {
        this.clickValue = clickValue;
    }

    public String getCommentValue() {
        return commentValue;
    }

    public void setCommentValue(String commentValue) {
        this.commentValue = commentValue;
    }

    public String getContainBookBar() {
        return containBookBar;
    }

    public void setContainBookBar(String containBookBar) {
        this.containBookBar = containBookBar;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentMark() {
        return contentMark;
    }

    public void setContentMark(String contentMark) {
        this.contentMark = contentMark;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentSize() {
        return contentSize;
    }

    public void setContentSize(String contentSize) {
        this.contentSize = contentSize;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFascicleDesc() {
        return fascicleDesc;
    }

    public void setFascicleDesc(String fascicleDesc) {
        this.fascicleDesc = fascicleDesc;
    }

    public String getFavoriteValue() {
        return favoriteValue;
    }

    public void setFavoriteValue(String favoriteValue) {
        this.favoriteValue = favoriteValue;
    }

    public String getFlowerValue() {
        return flowerValue;
    }

    public void setFlowerValue(String flowerValue) {
        this.flowerValue = flowerValue;
    }

    public String getFreeChapterSize() {
        return freeChapterSize;
    }

    public void setFreeChapterSize(String freeChapterSize) {
        this.freeChapterSize = freeChapterSize;
    }

    public String getHasPhysicalContent() {
        return hasPhysicalContent;
    }

    public void setHasPhysicalContent(String hasPhysicalContent) {
        this.hasPhysicalContent = hasPhysicalContent;
    }

    public String getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getListenerValue() {
        return listenerValue;
    }

    public void setListenerValue(String listenerValue) {
        this.listenerValue = listenerValue;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMarkUsersCount() {
        return markUsersCount;
    }

    public void setMarkUsersCount(String markUsersCount) {
        this.markUsersCount = markUsersCount;
    }

    public String getMonthlyTicketValue() {
        return monthlyTicketValue;
    }

    public void setMonthlyTicketValue(String monthlyTicketValue) {
        this.monthlyTicketValue = monthlyTicketValue;
    }

    public String getMyMark() {
        return myMark;
    }

    public void setMyMark(String myMark) {
        this.myMark = myMark;
    }

    public String getPhysicalContentID() {
        return physicalContentID;
    }

    public void setPhysicalContentID(String physicalContentID) {
        this.physicalContentID = physicalContentID;
    }

    public String getReaderValue() {
        return readerValue;
    }

    public void setReaderValue(String readerValue) {
        this.readerValue = readerValue;
    }

    public String getRecommendedValue() {
        return recommendedValue;
    }

    public void setRecommendedValue(String recommendedValue) {
        this.recommendedValue = recommendedValue;
    }

    public String getSerialContentCount() {
        return serialContentCount;
    }

    public void setSerialContentCount(String serialContentCount) {
        this.serialContentCount = serialContentCount;
    }

    public String getSerialID() {
        return serialID;
    }

    public void setSerialID(String serialID) {
        this.serialID = serialID;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public String getSmallLogo() {
        return smallLogo;
    }

    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getSpeakerID() {
        return speakerID;
    }

    public void setSpeakerID(String speakerID) {
        this.speakerID = speakerID;
    }

    public String getSubscriptionValue() {
        return subscriptionValue;
    }

    public void setSubscriptionValue(String subscriptionValue) {
        this.subscriptionValue = subscriptionValue;
    }

    public String getTotalChapterCount() {
        return totalChapterCount;
    }

    public void setTotalChapterCount(String totalChapterCount) {
        this.totalChapterCount = totalChapterCount;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getWapURL() {
        return wapURL;
    }

    public void setWapURL(String wapURL) {
        this.wapURL = wapURL;
    }

    public CatalogInfo getCatalogInfo() {
        return catalogInfo;
    }

    public void setCatalogInfo(CatalogInfo catalogInfo) {
        this.catalogInfo = catalogInfo;
    }

    public List<MagazineChapterInfo> getMagazineChapterInfoList() {
        return magazineChapterInfoList;
    }

    public void setMagazineChapterInfoList(List<MagazineChapterInfo> magazineChapterInfoList) {
        this.magazineChapterInfoList = magazineChapterInfoList;
    }
}
