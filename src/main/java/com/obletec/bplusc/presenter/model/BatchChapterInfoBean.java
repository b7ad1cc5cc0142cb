/*
 * Plain holder for one chapter's name, id, status, volume name, price and order sequence, all as
 * strings with matching getters and setters and no parsing or validation.
 */
package com.obletec.bplusc.presenter.model;

public class BatchChapterInfoBean {

	private String mChapterName;
	
	private String mChapterId;
	
	private String mChapterStatus;
	
		private String mVolumeName;

	private String mChapterPrice;
	
	/**
	 * Kept as a string, so sorting on it compares text unless the reader parses it first, e.g.
	 * "10" sorts before "9".
	 */
	private String mChapterOrderSeq;
	
	public String getChapterId() {
		return mChapterId;
	}
	
	public void setChapterId(String mChapterId) {
		this.mChapterId = mChapterId;
	}
	
	public String getChapterStatus() {
		return mChapterStatus;
	}
	
	public void setChapterStatus(String mChapterStatus) {
		this.mChapterStatus = mChapterStatus;
	}
	
	public String getChapterPrice() {
		return mChapterPrice;
	}
	
	/**
	 * The argument is stored as the chapter price that getChapterPrice returns.
	 */
	public void setChapterPrice(String viewPrice) {
		this.mChapterPrice = viewPrice;
	}
	
	public String getChapterName() {
		return mChapterName;
	}
	
	public void setChapterName(String chapterName) {
		this.mChapterName = chapterName;
	}
	
	public String getChapterOrderSeq() {
		return mChapterOrderSeq;
	}
	
	public void setChapterOrderSeq(String chapterOrderSeq) {
		this.mChapterOrderSeq = chapterOrderSeq;
	}

	public String getVolumeName() {
		return mVolumeName;
	}

	public void setVolumeName(String volumeName) {
		mVolumeName = volumeName;
	}
}
