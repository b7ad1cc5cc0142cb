/*
 * Plain holder for one chapter as read by ChapterInfoRsp_XMLDataParser: its own id, name and
 * content, the previous and next chapter's id, name, type and charge mode, a few flags and
 * numbers, and an optional list of blocks. It has no logic beyond creating the block list lazily,
 * so every field is null, false or 0 until the parser sets it.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class ChapterInfoRsp {
	
	private String chapterID;
	private String chapterName;
	/**
	 * The prev and next fields stay null when the response has no PrevChapter or NextChapter
	 * element, or when that element lacks the child.
	 */
	private String prevChapterID = null;
	private String prevChapterName = null;
	private String prevChapterType = null;
	private String prevChargeMode = null;
	
	private String nextChapterID = null;
	private String nextChapterName = null;
	private String nextChapterType = null;
	private String nextChargeMode = null;
	private String content;
	//是否可以添加到 书籍
	private boolean canBookUpdate;
	//有声书描述
	private String audioBookDescription;
	//内容是否更新
	private String isUpdate;
	/**
	 * orderNum, type and chapterTotalTime are public and written directly by the parser; each
	 * stays 0 when its element is missing or blank.
	 */
	public int orderNum;
	
	public int type;
	
	public int chapterTotalTime;
	
	public String getAudioBookDescription() {
		return audioBookDescription;
	}

	public void setAudioBookDescription(String audioBookDescription) {
		this.audioBookDescription = audioBookDescription;
	}

	private ArrayList<ChapterInfoRsp_Block> mBlockList = null;

	/**
	 * Stores the given list itself, not a copy, and replaces any blocks added earlier; passing
	 * null empties the holder.
	 */
	public void setChapterInfoBlockList(ArrayList<ChapterInfoRsp_Block> RecommendBlockList) {
		mBlockList = RecommendBlockList;
	}

	/**
	 * Creates the list on first use and ignores null, so the getter returns null until a block has
	 * been set or added.
	 */
	public void addChapterInfoBlock(ChapterInfoRsp_Block RecommendBlockList) {
		if (RecommendBlockList != null) {
			if (mBlockList == null) {
				mBlockList = new ArrayList<ChapterInfoRsp_Block>();
			}
			mBlockList.add(RecommendBlockList);
		}
	}

	public ArrayList<ChapterInfoRsp_Block> getChapterInfoBlockList() {
		return mBlockList;
	}
	
	public String getPrevChapterType() {
		return prevChapterType;
	}

	public void setPrevChapterType(String prevChapterType) {
		this.prevChapterType = prevChapterType;
	}

	public String getNextChapterType() {
		return nextChapterType;
	}

	public void setNextChapterType(String nextChapterType) {
		this.nextChapterType = nextChapterType;
	}

	public void setNextChargeMode(String data)
	{
		nextChargeMode = data;
	}
	
	public void setPrevChargeMode(String data)
	{
		prevChargeMode = data;
	}
	
	public void setChapterID(String data)
	{
		chapterID = data;
	}
	
	public void setChapterName(String data)
	{
		chapterName = data;
	}
	
	public void setPrevChapterID(String data)
	{
		prevChapterID = data;
	}
	
	public void setPrevChapterName(String data)
	{
		prevChapterName = data;
	}
	
	public void setNextChapterID(String data)
	{
		nextChapterID = data;
	}
	
	public void setNextChapterName(String data)
	{
		nextChapterName = data;
	}
	
	public void setContent(String data)
	{
		content = data;
	}
	
	public String getChapterID()
	{
		return chapterID;
	}
	
	public String getChapterName()
	{
		return chapterName;
	}
	
	public String getPrevChapterID()
	{
		return prevChapterID;
	}
	
	public String getPrevChapterName()
	{
		return prevChapterName;
	}
	
	public String getNextChapterID()
	{
		return nextChapterID;
	}
	
	public String getNextChapterName()
	{
		return nextChapterName;
	}
	
	public String getContent()
	{
		return content;
	}
	
	public String getPrevChargeMode() {
		return prevChargeMode;
	}

	public String getNextChargeMode() {
		return nextChargeMode;
	}

	public boolean isCanBookUpdate() {
		return canBookUpdate;
	}

	public void setCanBookUpdate(boolean canBookUpdate) {
		this.canBookUpdate = canBookUpdate;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	/**
	 * Receives the parser's upper-cased value, so "yes" in the response arrives here as "YES".
	 */
	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}
}
