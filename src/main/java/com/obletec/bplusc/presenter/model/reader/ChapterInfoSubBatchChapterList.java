/*
 * Binds one ChapterInfo XML element to optional string fields for a chapter's identifier, status,
 * price, name, order sequence and volume label, and the accessors pass values straight through.
 * Unknown elements are ignored and missing ones leave null, so callers must check each getter
 * before use.
 */
package com.obletec.bplusc.presenter.model.reader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ChapterInfo", strict = false)
public class ChapterInfoSubBatchChapterList{
	
	/**
	 * Element names are case-sensitive, so chapterID and chapterId below are read from two
	 * different elements and filled independently; a reply may set either, both or neither.
	 */
	@Element(required = false)
	private String  chapterID; //章节ID

	@Element(required = false)
	private String chapterId;
	
	@Element(required = false)
	private String chapterStatus; //章节状态
	
	/**
	 * The price is kept as the raw string, so any arithmetic needs a parse that copes with null.
	 */
	@Element(required = false)
	private String chapterPrice; //章节价格
	
	@Element(required = false)
	private String chapterName; //章节名称
	
	@Element(required = false)
	private String chapterOrderSeq; //章节顺序号
	
	@Element(required = false)
	private String volumnName; //卷标
	

	
	public String getChapterID() {
		return chapterID;
	}



	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}



	public String getChapterId() {
		return chapterId;
	}



	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}



	public  String getChapterStatus() {
		return chapterStatus;
	}



	public void setChapterStatus( String chapterStatus) {
		this.chapterStatus = chapterStatus;
	}



	public String getChapterPrice() {
		return chapterPrice;
	}



	public void setChapterPrice(String chapterPrice) {
		this.chapterPrice = chapterPrice;
	}



	public String getChapterName() {
		return chapterName;
	}



	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}



	public String getChapterOrderSeq() {
		return chapterOrderSeq;
	}



	public void setChapterOrderSeq(String chapterOrderSeq) {
		this.chapterOrderSeq = chapterOrderSeq;
	}



	public String getVolumnName() {
		return volumnName;
	}



	public void setVolumnName(String volumnName) {
		this.volumnName = volumnName;
	}



}
