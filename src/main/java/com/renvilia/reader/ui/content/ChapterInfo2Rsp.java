/*
 * Holds one chapter response: the chapter's ID, name, fascicle and text, plus details of its
 * previous and next chapters. It also carries charge modes for this chapter and both neighbours,
 * totals, a finished marker and a list of page entries. Each field is stored and returned as
 * given, with no parsing or checks, and text fields stay null until set. Page entries enter
 * through addPageInfo, which creates the list on the first non-null entry, or through
 * setPageInfoList, which keeps the caller's own list.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class ChapterInfo2Rsp {
	private String chapterID;
	private String chapterName;
	private String fascicleID;
	/**
	 * Each neighbour has its own chapter ID, product ID, name and fascicle ID, all set
	 * independently. A neighbour with only some of them set keeps the rest null.
	 */
	private String prevChapterID;
	private String prevProductID;
	private String prevChapterName;
	private String prevFascicleID;
	private String nextChapterID;
	private String nextProductID;
	private String nextChapterName;
	private String nextFascicleID;
	private String nextChargeMode;
	private String prevChargeMode;
	private String contentChargeMode;
	private String content;
	/**
	 * Both totals stay 0 until set, so 0 does not tell an unset value apart from an empty one.
	 */
	private int totalCount;
	private int totalPage;
	
	public int orderNum;
	public int isMixed;
	
	private ArrayList<ChapterInfo2Rsp_PageInfo> mPageInfoList;
	/**
	 * The finished state is kept as text, not parsed to a boolean, so callers compare the string
	 * themselves.
	 */
	private String isFinished;
	
	public String getPrevChargeMode() {
		return prevChargeMode;
	}

	public void setPrevChargeMode(String prevChargeMode) {
		this.prevChargeMode = prevChargeMode;
	}

	public String getContentChargeMode() {
		return contentChargeMode;
	}

	public void setContentChargeMode(String contentChargeMode) {
		this.contentChargeMode = contentChargeMode;
	}

	public void setChapterID(String data){
		chapterID = data;
	}
	
	public void setChapterName(String data){
		chapterName = data;
	}
	
	public void setFascicleID(String data){
		fascicleID = data;
	}
	
	public void setPrevChapterID(String data){
		prevChapterID = data;
	}
	
	public void setPrevProductID(String data){
		prevProductID = data;
	}
	
	public void setPrevChapterName(String data){
		prevChapterName = data;
	}
	
	public void setPrevFascicleID(String data){
		prevFascicleID = data;
	}
	
	public void setNextChapterID(String data){
		nextChapterID = data;
	}
	
	public void setNextProductID(String data){
		nextProductID = data;
	}
	
	public void setNextChapterName(String data){
		nextChapterName = data;
	}
	
	public void setNextFascicleID(String data){
		nextFascicleID = data;
	}
	
	public void setNextChargeMode(String data){
		nextChargeMode = data;
	}

	public void setContent(String data){
		content = data;
	}
	
	public void setTotalCount(int data){
		totalCount = data;
	}
	
	public void setTotalPage(int data){
		totalPage = data;
	}
	
	public void setPageInfoList(ArrayList<ChapterInfo2Rsp_PageInfo> data){
		mPageInfoList = data;
	}
	
	
	public void setIsFinished(String data){
		isFinished = data;
	}
	
	/**
	 * Null entries are dropped, so the list holds only real pages, in the order they were added.
	 */
	public void addPageInfo(ChapterInfo2Rsp_PageInfo data){
		if (data != null){
			if (mPageInfoList == null){
				mPageInfoList = new ArrayList<ChapterInfo2Rsp_PageInfo>();
			}
			mPageInfoList.add(data);
		}
	}
	
	public String getChapterID(){
		return chapterID;
	}
	
	public String getChapterName(){
		return chapterName;
	}
	
	public String getFascicleID(){
		return fascicleID;
	}
	
	public String getPrevChapterID(){
		return prevChapterID;
	}
	
	public String getPrevProductID(){
		return prevProductID;
	}
	
	public String getPrevChapterName(){
		return prevChapterName;
	}
	
	public String getPrevFascicleID(){
		return prevFascicleID;
	}
	
	public String getNextChapterID(){
		return nextChapterID;
	}
	
	public String getNextProductID(){
		return nextProductID;
	}
	
	public String getNextChapterName(){
		return nextChapterName;
	}
	
	public String getNextFascicleID(){
		return nextFascicleID;
	}

	public String getNextChargeMode(){
		return nextChargeMode;
	}
	
	public String getContent(){
		return content;
	}
	
	public int getTotalCount(){
		return totalCount;
	}
	
	public int getTotalPage(){
		return totalPage;
	}
	
	public ArrayList<ChapterInfo2Rsp_PageInfo> getPageInfoList(){
		return mPageInfoList;
	}
	
	public String getIsFinished(){
		return isFinished;
	}
	
	/**
	 * Only the page list is cleared. It is emptied before the reference is dropped, which also
	 * empties a list that was passed to setPageInfoList. Every other field keeps its value.
	 */
	public void clear(){
		if (mPageInfoList != null){
			mPageInfoList.clear();
			mPageInfoList = null;
		}
	}
}
