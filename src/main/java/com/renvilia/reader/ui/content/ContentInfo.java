/*
 * Holds the details of one book as a plain mutable bean. Text fields, counters and flags are set
 * and read one by one. Child collections hang off it as lists: paper-edition prices, volumes,
 * series books, bundles and comments. Each list can be replaced whole with its set method, or
 * grown with its add method, which ignores null and creates the list on the first non-null add.
 * Setters only assign, so the object holds exactly the values and references last given to it.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

/**
 * 书籍详情的信息封装的JavaBean
 */
public class ContentInfo{
private String contentID;                 //书籍标识
private String contentName;               //书籍名称
private String authorID;               //作者标识
private String authorName;             //作者名称
private String serialID;               //丛书标识
private String serialName;             //丛书名称
private String description;            //概要介绍
private String longDescription;        // 详细简要介绍
/**
 * Kept as a string, unlike the int counters below, so nothing here checks that it is numeric.
 */
private String count;                  //内容数量
private String contentType;            //类型
private String bigLogo;                //大图。logo
private String smallLogo;              //小图。logo
/**
 * The score is also a plain string with no range check.
 */
private String mark;                   //评分
/**
 * The int counters start at 0 until set, so 0 can mean either none or never provided.
 */
private int clickValue;       //点击数
private int subscriptionValue;  //订阅数
private int commentValue;      //评论数
private int readerValue;        //阅读数
private int flowerValue;        //鲜花数
private int favoriteValue;       //收藏数
/**
 * Boolean flags are false when never set.
 */
private boolean canDownload;      //是否可以下载
private boolean isSerial;   //是否属于连载类书籍
private boolean isMore;         //是否有更多类似书籍
private boolean canBookUpdate;  //是否可以订阅
/**
 * Stored as a string rather than a boolean, so it holds whatever text the caller passes.
 */
private String isFinished;              //是否完本（最终）
private ContentInfo_Copyright mCopyright; //版权信息
private String chargeMode;            //收费模式
private String chargeDesc;             //收费描述
private String fascicleDesc;          //分期描述
private String freeChapterSize;       //免费章节大小
private boolean canMagazineUpdate;    //是否可以订阅为杂志
private boolean hasPhysicalContent;   //是否有纸质书
private String physicalContentID;    //纸质书籍id
/**
 * The list fields stay null until their set method is called or their add method receives a
 * non-null item. In that state the getters return null, not an empty list.
 */
private ArrayList<PhysicalContentInfo_CpPrice> mPriceList; //多家纸质书消息列表
private ChapterListRsp_LastestChapter mLastestChapter;  //最新章节信息
/**
 * Set on its own and not derived from the size of mVolumnInfoList.
 */
private int totalChapterCount;   //章节总数
private ArrayList<ChapterListRsp_VolumnInfo> mVolumnInfoList; //分卷列表
/**
 * Set on its own and not derived from the size of mSerialContentList.
 */
private int serialContentCount;  //丛书下书籍总数
private ArrayList<ContentInfo_SerialContent> mSerialContentList;//丛书下的书籍列表
private ArrayList<ContentInfo_Block> mBlockList;    //套装列表 
private ArrayList<ContentInfo_Comment> mCommentList; //评论列表
private int totalTime;  //总时长
private String speaker;  //演播者
private int listenerValue;  //收听数
/**
 * Another flag kept as a string rather than a boolean.
 */
private String isUpdate;    //是否有更新
public int getTotalTime() {
	return totalTime;
}
public void setTotalTime(int totalTime) {
	this.totalTime = totalTime;
}
public int getListenerValue() {
	return listenerValue;
}
public void setListenerValue(int listenerValue) {
	this.listenerValue = listenerValue;
}
public String getSpeaker() {
	return speaker;
}
public void setSpeaker(String speaker) {
	this.speaker = speaker;
}


public void setContentID(String data){
	contentID = data ;
}
public void setContentName(String data){
	contentName = data ;
}
public void setAuthorID(String data){
	authorID = data ;
}
public void setAuthorName(String data){
	authorName = data ;
}
public void setSerialID(String data){
	serialID = data ;
}
public void setSerialName(String data){
	serialName = data ;
}
public void setDescription(String data){
	description = data ;
}
public void setCount(String data){
	count = data ;
}
public void setContentType(String data){
	contentType = data ;
}
public void setBigLogo(String data){
	bigLogo = data ;
}
public void setSmallLogo(String data){
	smallLogo = data ;
}
public void setMark(String data){
	mark = data ;
}
public void setClickValue(int data){
	clickValue = data ;
}
public void setSubscriptionValue(int data){
	subscriptionValue = data ;
}
public void setCommentValue(int data){
	commentValue = data ;
}
public void setFlowerValue(int data){
	flowerValue = data ;
}
public void setFavoriteValue(int data){
	favoriteValue = data ;
}
public void setCanDownload(boolean data){
	canDownload = data ;
}
public void setIsSerial(boolean data){
	isSerial = data ;
}
public void setIsMore(boolean data){
	isMore = data ;
}
public void setCanBookUpdate(boolean data){
	canBookUpdate = data ;
}
public void setIsFinished(String data){
	isFinished = data ;
}
public void setCopyright(ContentInfo_Copyright data){
	mCopyright = data ;
}
public void setChargeMode(String data){
	chargeMode = data ;
}
public void setChargeDesc(String data){
	chargeDesc = data ;
}
public void setFascicleDesc(String data){
	fascicleDesc = data ;
}
public void setFreeChapterSize(String data){
	freeChapterSize = data ;
}
public void setCanMagazineUpdate(boolean data){
	canMagazineUpdate = data ;
}
public void setHasPhysicalContent(boolean data){
	hasPhysicalContent = data ;
}
public void setPhysicalContentID(String data){
	physicalContentID = data ;
}
/**
 * Stores the caller's list itself, so a later addCpPrice appends to that same list. Passing null
 * drops the list, and the next non-null add then starts a new one.
 */
public void setPriceList(ArrayList<PhysicalContentInfo_CpPrice> list){
	mPriceList = list ;
}
/**
 * Null items are skipped. The first non-null item creates the list, so after one such add the
 * getter returns a one-element list.
 */
public void addCpPrice(PhysicalContentInfo_CpPrice data){
	if(data != null){
		if(mPriceList == null){
			mPriceList = new ArrayList<PhysicalContentInfo_CpPrice>();
		}
		mPriceList.add(data);
	} 
}
public void setLastestChapter(ChapterListRsp_LastestChapter data){
	mLastestChapter = data ;
}
public void setTotalChapterCount(int data){
	totalChapterCount = data ;
}
/**
 * Replaces any volumes added before with the given list reference.
 */
public void setVolumnInfoList(ArrayList<ChapterListRsp_VolumnInfo> list){
	mVolumnInfoList = list ;
}
/**
 * Same lazy rule as addCpPrice: null is skipped, and the list is created on the first non-null
 * add.
 */
public void addVolumnInfo(ChapterListRsp_VolumnInfo data){
	if(data != null){
		if(mVolumnInfoList == null){
			mVolumnInfoList = new ArrayList<ChapterListRsp_VolumnInfo>();
		}
		mVolumnInfoList.add(data);
	} 
}
public void setSerialContentCount(int data){
	serialContentCount = data ;
}
public void setSerialContentList(ArrayList<ContentInfo_SerialContent> list){
	mSerialContentList = list ;
}
/**
 * Same lazy rule as addCpPrice, applied to the series book list.
 */
public void addSerialContent(ContentInfo_SerialContent data){
	if(data != null){
		if(mSerialContentList == null){
			mSerialContentList = new ArrayList<ContentInfo_SerialContent>();
		}
		mSerialContentList.add(data);
	}
}
public void setBlockList(ArrayList<ContentInfo_Block> list){
	mBlockList = list ;
}
/**
 * Same lazy rule as addCpPrice, applied to the bundle list.
 */
public void addBlock(ContentInfo_Block data){
	if(data != null){
		if(mBlockList == null){
			mBlockList = new ArrayList<ContentInfo_Block>();
		}
		mBlockList.add(data);
	} 
}
public void setCommentList(ArrayList<ContentInfo_Comment> list){
	mCommentList = list ;
}
/**
 * Same lazy rule as addCpPrice. Comments are appended in call order, which is independent of each
 * comment's own order field.
 */
public void addComment(ContentInfo_Comment data){
	if(data != null){
		if(mCommentList == null){
			mCommentList = new ArrayList<ContentInfo_Comment>();
		}
		mCommentList.add(data);
	} 
}

public String getContentID(){
	return  contentID ;
}
public String getContentName(){
	return  contentName ;
}
public String getAuthorID(){
	return  authorID ;
}
public String getAuthorName(){
	return  authorName ;
}
public String getSerialID(){
	return  serialID ;
}
public String getSerialName(){
	return  serialName ;
}
public String getDescription(){
	return  description ;
}
public String getCount(){
	return  count ;
}
public String getContentType(){
	return  contentType ;
}
public String getBigLogo(){
	return  bigLogo ;
}
public String getSmallLogo(){
	return  smallLogo ;
}
public String getMark(){
	return  mark ;
}
public int getClickValue(){
	return  clickValue ;
}
public int getSubscriptionValue(){
	return  subscriptionValue ;
}
public int getCommentValue(){
	return  commentValue ;
}
public int getReaderValue(){
	return readerValue;
}
public void setReaderValue(int data){
	readerValue = data;
}
public int getFlowerValue(){
	return  flowerValue ;
}
public int getFavoriteValue(){
	return  favoriteValue ;
}
public boolean getCanDownload(){
	return  canDownload ;
}
public boolean getIsSerial(){
	return  isSerial ;
}
public boolean getIsMore(){
	return  isMore ;
}
public boolean getCanBookUpdate(){
	return  canBookUpdate ;
}
public String getIsFinished(){
	return  isFinished ;
}
public ContentInfo_Copyright getCopyright(){
	return  mCopyright ;
}
public String getChargeMode(){
	return  chargeMode ;
}
public String getChargeDesc(){
	return  chargeDesc ;
}
public String getFascicleDesc(){
	return  fascicleDesc ;
}
public String getFreeChapterSize(){
	return  freeChapterSize ;
}
public boolean getCanMagazineUpdate(){
	return  canMagazineUpdate ;
}
public boolean getHasPhysicalContent(){
	return  hasPhysicalContent ;
}
public String getPhysicalContentID(){
	return  physicalContentID ;
}
/**
 * Returns the stored list itself, so changes made through it show up in this object.
 */
public ArrayList<PhysicalContentInfo_CpPrice> getPriceList(){
	return  mPriceList ;
}
public ChapterListRsp_LastestChapter getLastestChapter(){
	return  mLastestChapter ;
}
public int getTotalChapterCount(){
	return  totalChapterCount ;
}
public ArrayList<ChapterListRsp_VolumnInfo> getVolumnInfoList(){
	return mVolumnInfoList;
}
public int getSerialContentCount(){
	return  serialContentCount ;
}
public ArrayList<ContentInfo_SerialContent> getSerialContentList(){
	return mSerialContentList;
}
public ArrayList<ContentInfo_Block> getBlockList(){
	return mBlockList;
}
public ArrayList<ContentInfo_Comment> getCommentList(){
	return mCommentList;
}
public String getLongDescription() {
	return longDescription;
}
public void setLongDescription(String longDescription) {
	this.longDescription = longDescription;
}
public String getIsUpdate() {
	return isUpdate;
}
public void setIsUpdate(String isUpdate) {
	this.isUpdate = isUpdate;
}



}
